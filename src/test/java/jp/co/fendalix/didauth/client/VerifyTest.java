/*
 * Robolectric tests of the app's start after a device is registered. Each test registers, opens
 * the restrict screen, waits with awaitTask, then asks AppHost.next which screen the restrict
 * screen opened. The tests cover three outcomes: the browser, the passcode check, and the passcode
 * setup.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import jp.co.fendalix.didauth.client.browser.BrowserActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

import org.junit.Test;

public class VerifyTest extends AppTest {

    /**
     * Robolectric's shadow reports the URL most recently passed to the WebView with id webView.
     */
    private static String loadedUrl(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void registeredDeviceIsVerifiedOnTheNextStart() {
        String first = loadedUrl(register());
        Activity restrict = launchToRestrict();
        awaitTask();
        Activity browser = AppHost.next(restrict);
        assertTrue(browser instanceof BrowserActivity);
        assertTrue(loadedUrl(browser).startsWith(server.url() + "/sso/example.com/login.xhtml?deviceAccessToken="));
        // Both URLs share the same prefix, so this inequality holds only if the deviceAccessToken
        // after the restart differs from the one used at registration.
        assertNotEquals(first, loadedUrl(browser));
    }

    @Test
    public void deviceWithPasscodeAsksForItBeforeTheBrowser() {
        registerWithPasscode();
        Activity restrict = launchToRestrict();
        awaitTask();
        Activity verify = AppHost.next(restrict);
        assertTrue(verify instanceof PasscodeVerifyActivity);
        enter(verify, "1234");
        assertTrue(verify.isFinishing());
        // The restrict screen is expected to open the browser only after the passcode screen's
        // result is handed back to it.
        returnResult(verify, restrict);
        assertTrue(AppHost.next(restrict) instanceof BrowserActivity);
    }

    @Test
    public void serverRequiringALockAsksToSetAPasscode() {
        register();
        // The lock is turned on after registration, so only the later start sees it.
        server.locked = true;
        Activity restrict = launchToRestrict();
        awaitTask();
        Activity set = AppHost.next(restrict);
        assertTrue(set instanceof PasscodeSetActivity);
        assertEquals(text(R.string.PASSCODE_SET_ENTER_PASSCODE), passcodeTitle(set));
    }
}
