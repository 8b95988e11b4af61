/*
 * Timer callback that starts a new LockoutCountdownTask on each run, so the tick's UI updates
 * happen in that task's onPostExecute.
 */
package jp.co.fendalix.didauth.client.passcode;

import java.util.TimerTask;

final class LockoutTimerTask extends TimerTask {
    final PasscodeVerifyActivity activity;

    LockoutTimerTask(PasscodeVerifyActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        new LockoutCountdownTask(this).execute(new Void[0]);
    }
}
