/*
 * Drives the browser screen reached by register() through its side menu and its bookmark dialog.
 * It then checks the URL the web view last loaded, the activity started next, and the toasts and
 * flags that follow. Each test starts from a newly registered browser activity. The shadowed
 * WebView records each load instead of fetching it, so getLastLoadedUrl is how every navigation is
 * checked.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.bookmark.BookmarkActivity;
import jp.co.fendalix.didauth.client.setting.GeneralPreferenceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends AppTest {

    /**
     * Looks up the WebView again on each call, so it reads the view the activity holds at that
     * moment; its shadow records the last URL loaded and whether the cache was cleared.
     */
    private static ShadowWebView web(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.webView));
    }

    /** Adds a bookmark of the page shown, with the title typed (empty keeps the page title). */
    static void addBookmark(Activity browser, String title) {
        // The add button opens the title dialog, so dialog() is read only after the click to get
        // that new dialog; the positive button then saves the bookmark.
        browser.findViewById(R.id.addBookmarkButton).performClick();
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText(title);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bookmarksAppearInTheSideMenu() {
        Activity browser = register();
        // Captured before any bookmark is added, because the page shown after registration is what
        // both bookmarks point to.
        String page = web(browser).getLastLoadedUrl();
        addBookmark(browser, "Portal");
        assertEquals(text(R.string.BROWSER_ADDED_BOOKMARK, "Portal"), ShadowToast.getTextOfLatestToast());
        // An empty title keeps the page title, so this second bookmark is expected in the side
        // menu under the page URL itself, as the last step shows.
        addBookmark(browser, "");
        // Help moves the web view away from the page first, so the next checks prove that the
        // bookmark entries navigate back rather than just leaving the page as it was.
        sideMenu(browser, text(R.string.SIDE_MENU_HELP));
        assertEquals("http://help.example/index.html", web(browser).getLastLoadedUrl());
        sideMenu(browser, "Portal");
        assertEquals(page, web(browser).getLastLoadedUrl());
        sideMenu(browser, page);
        assertEquals(page, web(browser).getLastLoadedUrl());
    }

    @Test
    public void sideMenuEntriesOpenTheirPages() {
        Activity browser = register();
        // commit() writes at once, so the side menu sees these URIs and the shortcut flag on the
        // very next click.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString(text(R.string.PREFERENCE_KEY_USER_HUB_URI), "http://hub.example/")
                .putString(text(R.string.PREFERENCE_KEY_SALESFORCE_URI), "http://sf.example/")
                .putBoolean(text(R.string.PREFERENCE_KEY_SALESFORCE_SHORTCUT_ENABLED), true).commit();
        sideMenu(browser, text(R.string.SIDE_MENU_GMAIL));
        // The mail entry's URL ends with the registered account's domain, example.com.
        assertEquals("https://mail.google.com/a/example.com", web(browser).getLastLoadedUrl());
        sideMenu(browser, text(R.string.SIDE_MENU_SALESFORCE));
        assertEquals("http://sf.example/", web(browser).getLastLoadedUrl());
        sideMenu(browser, text(R.string.SIDE_MENU_USER_HUB));
        assertEquals("http://hub.example/", web(browser).getLastLoadedUrl());
        sideMenu(browser, text(R.string.SIDE_MENU_BOOKMARK_MANAGER));
        // A started screen is seen only as the intent the shadow recorded; getNextStartedActivity
        // takes that intent off the queue, so the settings check below reads its own intent.
        assertEquals(BookmarkActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        sideMenu(browser, text(R.string.SIDE_MENU_SETTINGS));
        assertEquals(GeneralPreferenceActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        sideMenu(browser, text(R.string.SIDE_MENU_REQUEST_DESKTOP_SITE));
        // Switching the user agent asks for confirmation first; after the positive button the
        // agent string contains X11.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(((WebView) browser.findViewById(R.id.webView)).getSettings().getUserAgentString().contains("X11"));
        sideMenu(browser, text(R.string.SIDE_MENU_REQUEST_SMARTPHONE_SITE));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        sideMenu(browser, text(R.string.SIDE_MENU_CLEAR_CACHE));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Clearing the cache is confirmed through a dialog and then seen through the shadow's
        // record of the clear call.
        assertTrue(web(browser).wasClearCacheCalled());
        sideMenu(browser, text(R.string.SIDE_MENU_EXIT));
        // Exit finishes the browser activity, which isFinishing reports without the activity being
        // destroyed.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void clearingCookiesSignsInAgain() {
        Activity browser = register();
        String first = web(browser).getLastLoadedUrl();
        sideMenu(browser, text(R.string.SIDE_MENU_CLEAR_COOKIES_AND_SITE_DATA));
        // After confirmation the sign-in runs as a background task, so awaitTask must return
        // before the new login URL can be read.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitTask();
        String again = web(browser).getLastLoadedUrl();
        assertTrue(again.startsWith(server.url() + "/sso/example.com/login.xhtml?deviceAccessToken="));
        // A fresh device access token is issued, so the new login URL differs from the one loaded
        // at registration.
        assertNotEquals(first, again);
        // The all-cookies-removed flag on the Globals application reads false once sign-in has run
        // again.
        assertFalse(((jp.co.fendalix.didauth.client.common.Globals) host.app).isAllCookiesRemoved());
    }
}
