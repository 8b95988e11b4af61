/*
 * Robolectric tests of the bookmark manager. Each test registers, adds bookmark A on the page
 * loaded after sign-in and B and C on the help page, then opens the manager from the browser.
 * Results are checked by reading the manager cursor's title column, and by the URL the browser
 * loads.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.fendalix.didauth.client.bookmark.BookmarkActivity;

import org.junit.Test;

public class BookmarkTest extends AppTest {

    /**
     * Kept so a test can hand the manager's result back to the browser.
     */
    private Activity browser;

    /** The browser with bookmarks A (the login page), B and C (help), and the manager opened. */
    private ListView openManager() {
        browser = register();
        BrowserTest.addBookmark(browser, "A");
        // Moves to the help page so B and C get a different URL from A.
        sideMenu(browser, text(R.string.SIDE_MENU_HELP));
        BrowserTest.addBookmark(browser, "B");
        BrowserTest.addBookmark(browser, "C");
        browser.findViewById(R.id.bookmarkButton).performClick();
        Activity manager = AppHost.next(browser);
        assertTrue(manager instanceof BookmarkActivity);
        return manager.findViewById(R.id.drag_list);
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        Cursor cursor = ((android.widget.CursorAdapter) list.getAdapter()).getCursor();
        // Titles are joined in cursor order, such as "ABC", so one string compare checks both
        // contents and order.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            titles.append(cursor.getString(cursor.getColumnIndex("title")));
        }
        return titles.toString();
    }

    private static void longPressMenu(ListView list, int position, int item) {
        // Calls the long-click listener directly with a null view; item 0 of the menu dialog is
        // rename and item 1 is delete, as these tests use them.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void tappingABookmarkLoadsItInTheBrowser() {
        ListView list = openManager();
        Activity manager = (Activity) list.getContext();
        // Row 1 is B; the manager finishes, and after returnResult the browser loads B's help URL
        // through onActivityResult.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(manager.isFinishing());
        returnResult(manager, browser);
        assertEquals("http://help.example/index.html", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void renameKeepsTheOldTitleWhenEmpty() {
        ListView list = openManager();
        longPressMenu(list, 0, 0);
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText("Home");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Renaming B to an empty title leaves it "B", so the list reads "HomeBC".
        longPressMenu(list, 1, 0);
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText("");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("HomeBC", titles(list));
    }

    @Test
    public void deleteRemovesAfterConfirmation() {
        ListView list = openManager();
        longPressMenu(list, 1, 1);
        assertEquals(text(R.string.BOOKMARK_MANAGER_DELETE_CONFIRM, "B"), message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("AC", titles(list));
    }

    private static void touch(ListView list, int action, View row, View handle) {
        // The touch lands at the row's vertical center and just inside the handle's left edge; row
        // 0's handle gives the x position for every row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, handle.getLeft() + 1, y, 0));
    }

    @Test
    public void draggingByTheHandleReorders() {
        ListView list = openManager();
        View handle = list.getChildAt(0).findViewById(R.id.drag_list_item_image);
        // C (row 2) is dragged to row 0, giving "CAB".
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2), handle);
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0), handle);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0), handle);
        idle();
        assertEquals("CAB", titles(list));
        // The first row, now C, is dropped on row 2 with no move event between, restoring "ABC".
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0), handle);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2), handle);
        idle();
        assertEquals("ABC", titles(list));
    }
}
