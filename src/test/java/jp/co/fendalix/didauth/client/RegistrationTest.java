/*
 * Covers device registration from the restrict screen. A valid account opens the browser at the
 * server's sign-on login URL. Bad input is refused with a toast while the dialog stays open, and
 * server failures end in an error dialog. The last three tests share registrationError and differ
 * only in how the test server is set up before it runs.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import jp.co.fendalix.didauth.client.browser.BrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

    @Test
    public void registrationOpensBrowserWithLoginUrl() {
        Activity browser = register();
        assertTrue(browser instanceof BrowserActivity);
        String url = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.startsWith(server.url() + "/sso/example.com/login.xhtml?deviceAccessToken="));
    }

    @Test
    public void invalidInputIsRefusedAndTheDialogReopens() {
        launchToRestrict();
        // Each refusal is checked by its toast; the register dialog stays up for the next try, as
        // the last two checks confirm.
        submitRegistration("", "secret");
        assertEquals(text(R.string.DEVICE_REGISTER_ACCOUNT_ID_EMPTY), ShadowToast.getTextOfLatestToast());
        // An ID with no domain part is refused as the wrong format before the password is looked
        // at.
        submitRegistration("alice", "secret");
        assertEquals(text(R.string.DEVICE_REGISTER_INCORRECT_ACCOUNT_ID_FORMAT), ShadowToast.getTextOfLatestToast());
        submitRegistration("alice@example.com", "");
        assertEquals(text(R.string.DEVICE_REGISTER_PASSWORD_EMPTY), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.DEVICE_REGISTER_DEVICE_REGISTER), title(dialog()));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void unknownDomainShowsServerNotFound() {
        Activity restrict = launchToRestrict();
        // The test server knows no sign-on server for this domain; accepting the error dialog
        // finishes the restrict screen.
        submitRegistration("bob@unknown.example", "secret");
        awaitTask();
        assertEquals(text(R.string.DEVICE_REGISTERING_SSO_SERVER_URL_NOT_FOUND), message(dialog()));
        click(dialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(restrict.isFinishing());
    }

    /** Registers alice@example.com from a fresh start and returns the error message shown. */
    private String registrationError() {
        launchToRestrict();
        submitRegistration("alice@example.com", "secret");
        awaitTask();
        return message(dialog());
    }

    @Test
    public void unknownServerVersionShowsAnError() {
        // A server version the client does not accept is reported as a plain network error, not as
        // a separate message.
        server.cloudGateVersion = "5";
        assertEquals(text(R.string.COMMON_NETWORK_ERROR_OCCURRED), registrationError());
    }

    @Test
    public void unansweredRegistrationShowsAnError() {
        // The test server gives no answer on this path, which is also reported as a network error.
        server.silent = "/proxy/REST";
        assertEquals(text(R.string.COMMON_NETWORK_ERROR_OCCURRED), registrationError());
    }

    @Test
    public void refusedAccountShowsIncorrectIdOrPassword() {
        server.refuse = true;
        // The refusal is shown as the code S01001 followed by the wrong account ID or password
        // text.
        assertEquals("S01001 " + text(R.string.DEVICE_REGISTERING_INCORRECT_ACCOUNT_ID_OR_PASSWORD), registrationError());
    }
}
