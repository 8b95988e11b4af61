/*
 * Receives a finished drag with the row ids and positions of the dragged and dropped rows.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.support.v4.widget.SimpleCursorAdapter;

public interface DragListener {
    void onItemMoved(final SimpleCursorAdapter bookmarkAdapter, final int draggedItemId, final int droppedItemId, int droppedPosition, int draggedPosition);
}
