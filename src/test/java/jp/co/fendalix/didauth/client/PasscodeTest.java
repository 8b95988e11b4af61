/*
 * Exercises the passcode screens after registration. Setting a passcode needs two equal entries,
 * and wrong entries on the verify screen count up to a lockout. Results are read from the lock
 * manager and passcode store of the Globals application, and from the screens' title, message and
 * toasts.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasscodeTest extends AppTest {

    private Globals globals() {
        return (Globals) host.app;
    }

    @Test
    public void setMismatchStartsOver() {
        Activity set = registerToPasscodeSet();
        assertTrue(set instanceof PasscodeSetActivity);
        enter(set, "1234");
        assertEquals(text(R.string.PASSCODE_SET_RE_ENTER_PASSCODE), passcodeTitle(set));
        enter(set, "9999");
        assertEquals(text(R.string.PASSCODE_SET_PASSCODE_DID_NOT_MATCH), passcodeMessage(set));
        // A mismatch starts the entry over, so the stored passcode is 5555 typed twice, not the
        // 1234 entered before.
        enter(set, "5555");
        enter(set, "5555");
        assertTrue(set.isFinishing());
        assertTrue(globals().getLockManager().getPasscodeStore().isPasscodeSet());
    }

    @Test
    public void threeFailuresClearCookiesAndLockOut() {
        registerWithPasscode();
        // A passcode is set by the registration, so a new start through the restrict screen leads
        // to the verify screen once the start task has finished.
        Activity restrict = launchToRestrict();
        awaitTask();
        Activity verify = AppHost.next(restrict);
        enter(verify, "0000");
        // The failure message carries the count of failed attempts, here 1.
        assertEquals(text(R.string.PASSCODE_VERIFY_PASSCODE_ATTEMPT_FAILED, 1), passcodeMessage(verify));
        enter(verify, "0000");
        assertFalse(globals().isAllCookiesRemoved());
        // The third failure clears all cookies, shows a toast, shows the remaining-time bar and
        // disables the keypad; the verify screen stays open.
        enter(verify, "0000");
        assertTrue(globals().isAllCookiesRemoved());
        assertEquals(text(R.string.PASSCODE_VERIFY_ALL_COOKIES_CLEARED), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.remainingTimeProgressBar).getVisibility());
        assertFalse(verify.findViewById(R.id.passcodeButton1).isEnabled());
        assertFalse(verify.isFinishing());
        AppHost.controller(verify).pause();
    }
}
