/*
 * Handles a tap on a bookmark by returning its url to the activity that started the bookmark
 * screen, then closing the screen.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private BookmarkActivity activity;
    private SimpleCursorAdapter adapter;

    ItemClickListener(final BookmarkActivity act, final SimpleCursorAdapter bookmarkAdapter) {
        activity = act;
        adapter = bookmarkAdapter;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // The url comes from the cursor row at the tapped position and is returned in the result
        // Intent under the EXTRA_URL key with RESULT_OK.
        String url = cursor.getString(cursor.getColumnIndex("url"));

        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_URL", url));
        activity.finish();
    }
}
