/*
 * Checks what MainActivity does at start before registration. It asks the test server for the
 * latest version, then either goes on to RestrictActivity with the register dialog or asks about
 * an update. It stops when no device ID can be read. Each test changes one field of the test
 * server before launching.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import jp.co.fendalix.didauth.client.main.MainActivity;
import jp.co.fendalix.didauth.client.restrict.RestrictActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class StartTest extends AppTest {

    @Test
    public void sameVersionGoesToRegistration() {
        // With no update offered, the register dialog shows at once on the restrict screen.
        assertTrue(launchToRestrict() instanceof RestrictActivity);
        assertEquals(text(R.string.DEVICE_REGISTER_DEVICE_REGISTER), title(dialog()));
    }

    @Test
    public void invalidLatestVersionCountsAsNoUpdate() {
        // A latest version that cannot be parsed is taken as no update rather than as an error.
        server.latestVersion = "2.0 beta";
        assertTrue(launchToRestrict() instanceof RestrictActivity);
    }

    @Test
    public void unansweredVersionCheckCountsAsNoUpdate() {
        // No answer on the version path also goes on as if there were no update.
        server.silent = "/app/version";
        assertTrue(launchToRestrict() instanceof RestrictActivity);
    }

    @Test
    public void optionalUpdateCanBeLeftForLater() {
        // Without an update type set, 1.0.1 brings the optional update prompt, and its negative
        // button lets the start go on to the restrict screen.
        server.latestVersion = "1.0.1";
        MainActivity main = launch();
        AlertDialog dialog = dialog();
        assertEquals(text(R.string.LATEST_VERSION_CONFIRM_OPTIONAL_UPDATE), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppHost.next(main) instanceof RestrictActivity);
    }

    @Test
    public void forcedUpdateDisablesLater() {
        server.latestVersion = "2.0";
        // FORCE turns the prompt into a forced update, and its negative button is disabled so it
        // cannot be skipped.
        server.updateType = "FORCE";
        launch();
        assertEquals(text(R.string.LATEST_VERSION_CONFIRM_FORCED_UPDATE), message(dialog()));
        assertFalse(dialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
    }

    @Test
    public void missingDeviceIdStopsTheApp() {
        // A null device ID from TelephonyManager stops the start with a dialog, and its positive
        // button finishes MainActivity.
        Shadows.shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        MainActivity main = launch();
        assertEquals(text(R.string.APP_AVAILABLE_CONFIRM_GET_DEVICE_ID_FAILED), message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
