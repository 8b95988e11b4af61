/*
 * Shows the stored bookmarks in a reorderable list, backed by a cursor from BookmarkDatabase
 * ordered by sequence. onCreate opens the database and makes this activity the DragListView's drag
 * listener. It also attaches click and long-click listeners that share the same adapter. Each
 * change (move, rename, delete) writes to the database and then calls refreshList so the shared
 * cursor picks up the new rows. The cursor and database opened in onCreate are closed in
 * onDestroy.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.MenuItem;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;

public class BookmarkActivity extends Activity implements DragListener {
    BookmarkDatabase database;

    /**
     * Re-runs the adapter's cursor query and notifies the list, so database changes show up
     * without building a new adapter.
     */
    public static void refreshList(final SimpleCursorAdapter adapter) {
        adapter.getCursor().requery();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemMoved(final SimpleCursorAdapter adapter, final int draggedId, final int droppedId, final int droppedPosition, final int draggedPosition) {
        // The database is written first; refreshing before the write would redraw the old order.
        database.moveBookmark(draggedId, droppedId, droppedPosition, draggedPosition);
        refreshList(adapter);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.BOOKMARK_MANAGER_BOOKMARK_MANAGER);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        database = new BookmarkDatabase(this);

        setContentView(R.layout.drag_list_activity);

        DragListView dragList = (DragListView) findViewById(R.id.drag_list);
        dragList.setDragListener(this);

        // The query selects every column, including _id, which CursorAdapter needs to identify
        // rows; only title is bound to the row text.
        Cursor cursor = database.getAllBookmarks();
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this, R.layout.drag_list_item, cursor,
                new String[]{"title"},
                new int[]{R.id.drag_list_item_text}, 0);
        dragList.setAdapter(adapter);
        dragList.setOnItemClickListener(new ItemClickListener(this, adapter));
        dragList.setOnItemLongClickListener(new ItemLongClickListener(this, adapter));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SimpleCursorAdapter) ((DragListView) findViewById(R.id.drag_list)).getAdapter()).getCursor().close();
        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Globals) getApplication()).getLockManager().requireUnlock(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((Globals) getApplication()).getLockManager().updateBackgroundState(this);
    }
}
