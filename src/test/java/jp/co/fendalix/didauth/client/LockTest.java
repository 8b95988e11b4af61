/*
 * Checks when the passcode is asked for again. Switching between the app's own screens does not
 * lock it. Coming back after another app was on top, or resuming after the screen went off, opens
 * PasscodeVerifyActivity, and the right passcode closes it. The lifecycle is driven by hand
 * through AppHost.controller. AppHost.next returns the activity started from the given one, or
 * null when none was started.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

import org.junit.Test;

public class LockTest extends AppTest {

    @Test
    public void returningFromAnotherAppAsksForThePasscode() {
        Activity browser = registerWithPasscode();
        AppHost.controller(browser).pause().stop();
        AppHost.controller(browser).restart().start().resume();
        idle();
        assertNull("own screens switching do not lock", AppHost.next(browser));
        host.otherAppOnTop();
        AppHost.controller(browser).pause().stop();
        AppHost.controller(browser).restart().start().resume();
        Activity verify = AppHost.next(browser);
        assertTrue(verify instanceof PasscodeVerifyActivity);
        enter(verify, "1234");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void screenOffAsksForThePasscode() {
        Activity browser = registerWithPasscode();
        // The broadcast is handled when idle runs the looper; a pause and resume alone is then
        // enough to bring up the lock, with no stop.
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        AppHost.controller(browser).pause().resume();
        assertTrue(AppHost.next(browser) instanceof PasscodeVerifyActivity);
    }
}
