/*
 * Handles a long press by opening a dialog, titled with the bookmark's title, that offers rename
 * and delete; OptionsClickListener acts on the choice.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Package-private so the dialog listeners can reach the database and the shared adapter
     * through this object.
     */
    final BookmarkActivity activity;
    final SimpleCursorAdapter adapter;

    ItemLongClickListener(BookmarkActivity act, SimpleCursorAdapter bookmarkAdapter) {
        activity = act;
        adapter = bookmarkAdapter;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        String title = cursor.getString(cursor.getColumnIndex("title"));
        int bookmarkId = cursor.getInt(cursor.getColumnIndex("_id"));

        CharSequence[] items = {activity.getString(R.string.BOOKMARK_MANAGER_CHANGE_TITLE), activity.getString(R.string.BOOKMARK_MANAGER_DELETE)};

        DialogHelper.newAlertBuilder(activity).setTitle(title).
                setItems(items, new OptionsClickListener(this, items, title, bookmarkId)).show();

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
