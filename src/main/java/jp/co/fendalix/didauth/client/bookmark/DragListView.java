/*
 * Reorders list rows by dragging a floating snapshot of the touched row. A press on a row's drag
 * handle in onInterceptTouchEvent records the source row, copies its drawing into a bitmap and
 * adds it as a window overlay that ignores touches. While that overlay exists, onTouchEvent moves
 * it with the finger, tracks the row under it and scrolls near the edges. On release it reports
 * the cursor _id values and positions of both rows to the DragListener. Touches outside a handle
 * fall through to normal ListView handling.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import jp.co.fendalix.didauth.client.R;

public class DragListView extends ListView {
    private ImageView dragImage;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    /**
     * Distance from the top of the pressed row to the finger, kept so the overlay keeps that same
     * offset instead of jumping.
     */
    private int touchOffsetY;
    /**
     * Difference between screen and view coordinates, added to view y values to place the overlay
     * window on screen.
     */
    private int rawOffsetY;
    /**
     * A move above upperBound or below lowerBound auto-scrolls the list.
     */
    private int upperBound;
    private int lowerBound;
    private DragListener dragListener;
    /**
     * Adapter position under the finger, updated during the drag and reported on release;
     * sourcePosition is where the drag began.
     */
    private int dropPosition;
    private int sourcePosition;
    private int touchSlop;

    public DragListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Can be called when no overlay is showing, as happens in ACTION_DOWN before a new one is
     * added and on both release and cancel.
     */
    private void removeDragView() {
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }

    public final void setDragListener(final DragListener dl) {
        dragListener = dl;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                int itemnum = pointToPosition(x, y);
                sourcePosition = itemnum;
                dropPosition = itemnum;
                // A press between or below rows has no source item, so no drag starts.
                if (itemnum == AdapterView.INVALID_POSITION) {
                    intercept = super.onInterceptTouchEvent(event);
                    break;
                }
                // getChildAt counts only visible rows, so the adapter position is converted by
                // subtracting the first visible one.
                ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
                touchOffsetY = y - item.getTop();
                rawOffsetY = (int) (event.getRawY() - y);
                View dragLayer = item.findViewById(R.id.drag_list_item_image);
                // Start dragging only when the touch is on the drag handle
                if (dragLayer != null && x > dragLayer.getLeft() - 20) {
                    // Auto-scroll zones are the top and bottom thirds of the view, widened so the
                    // press point lies outside them by at least the touch slop; with height 900, y
                    // 500 and slop 16, upperBound is min(484, 300) = 300 and lowerBound is
                    // max(516, 600) = 600.
                    upperBound = Math.min(y - touchSlop, getHeight() / 3);
                    lowerBound = Math.max(y + touchSlop, getHeight() * 2 / 3);
                    item.setDrawingCacheEnabled(true);
                    // The cached drawing is copied so the overlay keeps its own bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                    removeDragView();
                    dragParams = new WindowManager.LayoutParams();
                    dragParams.gravity = Gravity.TOP;
                    dragParams.x = 0;
                    dragParams.y = y - touchOffsetY + rawOffsetY;
                    dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // NOT_TOUCHABLE lets touches pass through the overlay to this list, which
                    // keeps receiving the moves that drive it.
                    dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    dragParams.format = PixelFormat.TRANSLUCENT;
                    dragParams.windowAnimations = 0;
                    ImageView v = new ImageView(getContext());

                    v.setImageBitmap(bitmap);
                    windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(v, dragParams);
                    dragImage = v;
                    break;
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(event);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Drag handling runs only while an overlay is showing; otherwise the list handles the
        // event itself.
        if (dragImage != null && dropPosition != AdapterView.INVALID_POSITION) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final int y = (int) event.getY();
                    if (dragImage != null) {
                        dragParams.alpha = 0.8f;
                        dragParams.y = y - touchOffsetY + rawOffsetY;
                        windowManager.updateViewLayout(dragImage, dragParams);
                    }
                    // x is 0 because only the row at the finger's height matters; over a gap
                    // between rows the last valid drop position is kept.
                    int itemnum = pointToPosition(0, y);
                    if (itemnum != AdapterView.INVALID_POSITION) {
                        dropPosition = itemnum;
                    }
                    // Scroll the list while the dragged item is near the top or bottom edge
                    int speed = 0;
                    if (y < upperBound) {
                        speed = 8;
                    } else if (y > lowerBound) {
                        speed = -8;
                    }
                    if (speed != 0) {
                        // Re-pinning the drop row 8 pixels below (or above) its current top
                        // scrolls the list toward earlier (or later) rows by that amount on each
                        // move event.
                        setSelectionFromTop(dropPosition, speed + getChildAt(dropPosition - getFirstVisiblePosition()).getTop());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    final int rawY = (int) event.getY();
                    removeDragView();
                    final int item = pointToPosition(0, rawY);
                    if (item != AdapterView.INVALID_POSITION) {
                        dropPosition = item;
                    }
                    // A release above the first visible row or below the last one snaps the drop
                    // to the first or last adapter position.
                    if (rawY < getChildAt(0).getTop()) {
                        dropPosition = 0;
                    } else if (rawY > getChildAt(getChildCount() - 1).getBottom()) {
                        dropPosition = getAdapter().getCount() - 1;
                    }
                    // Source and drop positions are turned into row ids through the cursor before
                    // calling the listener, which needs ids for the database.
                    if (dropPosition >= 0 && dropPosition < getAdapter().getCount()) {
                        SimpleCursorAdapter adapter = (SimpleCursorAdapter) getAdapter();
                        Cursor cursor = (Cursor) adapter.getItem(sourcePosition);
                        final int draggedId = cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor = (Cursor) adapter.getItem(dropPosition);
                        final int droppedId = cursor.getInt(cursor.getColumnIndex("_id"));
                        // Arguments are passed as drop position then source position, matching the
                        // interface's droppedPosition, draggedPosition order.
                        dragListener.onItemMoved
                                (adapter, draggedId, droppedId, dropPosition, sourcePosition);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture removes the overlay and reports no move.
                    removeDragView();
                    break;
                default:
                    break;
            }
            // Every event during a drag is consumed here, so ListView's own scrolling and click
            // handling do not run.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
