/*
 * Walks the settings screens opened from the browser: the screen-lock toggle with its passcode set
 * and verify round trips, the change-passcode path, the device ID and the entry to the internal
 * settings, and the Up button. Preferences are found in the PreferenceFragment at
 * android.R.id.content and clicked by calling their listeners directly. Results from a child
 * screen are handed to the parent with returnResult before the parent's background task is
 * awaited.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.browser.BrowserActivity;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.lock.PasscodeNotSetException;
import jp.co.fendalix.didauth.client.passcode.PasscodeChangeActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;
import jp.co.fendalix.didauth.client.setting.GeneralPreferenceActivity;
import jp.co.fendalix.didauth.client.setting.InternalPreferenceActivity;
import jp.co.fendalix.didauth.client.setting.PasscodeLockPreferenceActivity;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SettingsTest extends AppTest {

    /**
     * idle comes first so that a fragment committed in onCreate is attached before
     * findFragmentById; the key is the string resource the preference is declared with.
     */
    private static Preference preference(Activity settings, int keyRes) {
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(settings.getString(keyRes));
    }

    private static void tap(Preference preference) {
        // Calls the click listener directly instead of a view click, so a preference with no
        // listener throws here; idle then runs the work the listener posted.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    private Activity openSettings(Activity browser) {
        sideMenu(browser, text(R.string.SIDE_MENU_SETTINGS));
        return AppHost.next(browser);
    }

    private Activity openScreenLock(Activity browser) {
        Activity general = openSettings(browser);
        tap(preference(general, R.string.PREFERENCE_KEY_SCREEN_LOCK));
        Activity lock = AppHost.next(general);
        assertTrue(lock instanceof PasscodeLockPreferenceActivity);
        // The lock screen reads the lock state in a background task, and the toggle reflects that
        // state only after the task has been awaited.
        awaitTask();
        return lock;
    }

    /**
     * verifyPasscode can throw PasscodeNotSetException, which the tests pass on.
     */
    private boolean passcodeIs(String passcode) throws PasscodeNotSetException {
        return ((Globals) host.app).getLockManager().getPasscodeStore().verifyPasscode(passcode);
    }

    @Test
    public void screenLockTurnsOnAndOff() throws Exception {
        Activity lock = openScreenLock(register());
        CheckBoxPreference toggle = (CheckBoxPreference) preference(lock, R.string.PREFERENCE_KEY_TURN_SCREEN_LOCK);
        // A plain registration sets no passcode, so the toggle starts off.
        assertFalse(toggle.isChecked());
        // Turning the toggle on first starts PasscodeSetActivity; the box is checked only after
        // the result comes back and the task finishes.
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, true);
        Activity set = AppHost.next(lock);
        assertTrue(set instanceof PasscodeSetActivity);
        enter(set, "1234");
        enter(set, "1234");
        returnResult(set, lock);
        awaitTask();
        assertTrue(toggle.isChecked());
        assertTrue(passcodeIs("1234"));
        // Turning it off asks for the current passcode first; once that is verified, the passcode
        // is removed and the box cleared.
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, false);
        Activity verify = AppHost.next(lock);
        enter(verify, "1234");
        returnResult(verify, lock);
        awaitTask();
        assertFalse(toggle.isChecked());
        assertFalse(((Globals) host.app).getLockManager().getPasscodeStore().isPasscodeSet());
    }

    @Test
    public void unknownServerVersionShowsAnErrorOnTheLiveScreenOnly() {
        Activity general = openSettings(register());
        server.cloudGateVersion = "5";
        // The paused executor holds the AsyncTask's background work, so the screen can be
        // recreated before the server's answer is read.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        tap(preference(general, R.string.PREFERENCE_KEY_SCREEN_LOCK));
        Activity lock = AppHost.next(general);
        // Rotated while the state is read: the old screen is gone and must not be used.
        Activity rotated = AppHost.controller(lock).recreate().get();
        // Running the held work and then the main looper delivers the error to whichever screen is
        // live by then.
        background.runAll();
        idle();
        assertEquals(text(R.string.COMMON_NETWORK_ERROR_OCCURRED), message(dialog()));
        // After the failure the toggle on the recreated screen is enabled.
        assertTrue(preference(rotated, R.string.PREFERENCE_KEY_TURN_SCREEN_LOCK).isEnabled());
        // Every dialog except a progress dialog must have a base context other than the old
        // screen, which shows that the error was not shown on it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof ProgressDialog || ((ContextWrapper) shown.getContext()).getBaseContext() != lock);
        }
    }

    @Test
    public void changePasscodeRefusesTheCurrentOne() throws Exception {
        Activity lock = openScreenLock(registerWithPasscode());
        tap(preference(lock, R.string.PREFERENCE_KEY_CHANGE_PASSCODE));
        Activity verify = AppHost.next(lock);
        assertTrue(verify instanceof PasscodeVerifyActivity);
        // The current passcode is verified first; its result goes back to the lock screen, which
        // then starts PasscodeChangeActivity.
        enter(verify, "1234");
        returnResult(verify, lock);
        Activity change = AppHost.next(lock);
        assertTrue(change instanceof PasscodeChangeActivity);
        // Entering the current passcode as the new one is refused with a message; a different one
        // typed twice is saved and closes the screen.
        enter(change, "1234");
        assertEquals(text(R.string.PASSCODE_CHANGE_ENTER_DIFFERENT_PASSCODE), passcodeMessage(change));
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());
        assertTrue(passcodeIs("5678"));
    }

    @Test
    public void deviceIdAndAboutLeadToTheInternalSettings() {
        Activity general = openSettings(register());
        tap(preference(general, R.string.PREFERENCE_KEY_DEVICE_ID_DISPLAY));
        assertEquals("358240051111110", message(dialog()));
        tap(preference(general, R.string.PREFERENCE_KEY_ABOUT_THIS_APPLICATION));
        AlertDialog about = dialog();
        // Ten taps on the icon close the about dialog and open a prompt titled Enter.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.iconImageView).performClick();
        }
        idle();
        assertFalse(about.isShowing());
        AlertDialog prompt = dialog();
        assertEquals("Enter", title(prompt));
        ((EditText) shadowOf(prompt).getView()).setText("EGJlbrQu5Lfsqb/40kZzp8wKIimV8eHpcmHT+JikAWUg+WgMqYwZ8Q==");
        // Confirming the text typed into the prompt opens InternalPreferenceActivity from the
        // general settings.
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.next(general) instanceof InternalPreferenceActivity);
    }

    /** Up finishes the screen and brings back the parent already open, as it was. */
    private static void assertUpReturnsTo(Activity screen, Class<?> parent) {
        // Up is sent as a click on the menu item android.R.id.home.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(parent.getName(), up.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings back the parent already on the stack instead of a new
        // copy, and the flags must be exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
    }

    @Test
    public void upReturnsToTheParentScreen() {
        Activity browser = register();
        // Checked from the lock screen to the general settings, then from the settings and the
        // bookmark screen to the browser.
        assertUpReturnsTo(openScreenLock(browser), GeneralPreferenceActivity.class);
        assertUpReturnsTo(openSettings(browser), BrowserActivity.class);
        browser.findViewById(R.id.bookmarkButton).performClick();
        assertUpReturnsTo(AppHost.next(browser), BrowserActivity.class);
    }
}
