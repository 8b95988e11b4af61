/*
 * Runs one tick of the passcode lockout on the UI thread. The background step does nothing, so all
 * the work happens in onPostExecute. Each tick lowers the stored rejection time by one and updates
 * the message and the progress bar. The tick that finds the time already at zero ends the lockout
 * and re-enables the keypad.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;

final class LockoutCountdownTask extends AsyncTask {
    private LockoutTimerTask timerTask;

    LockoutCountdownTask(LockoutTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    private static Void doInBackground(Void... voidArr) {
        return null;
    }

    /**
     * Raw AsyncTask passes Object arrays; this casts them and forwards to the Void overload, which
     * does no work.
     */
    protected final Object doInBackground(Object[] objArr) {
        return doInBackground((Void[]) objArr);
    }

    private void onPostExecute(Void result) {
        Globals globals = (Globals) this.timerTask.activity.getApplication();
        int rejectionTime = globals.getLockManager().getPasscodeStore().getRejectionTime();
        // Starting from 60, sixty ticks count down 59 to 0 while the bar moves from 1 to 60, and
        // the sixty-first tick ends the lockout; the 60 below must match the rejection time set
        // when the lockout starts.
        if (rejectionTime > 0) {
            rejectionTime--;
            globals.getLockManager().getPasscodeStore().setRejectionTime(rejectionTime);
            this.timerTask.activity.showMessage(this.timerTask.activity.getString(R.string.PASSCODE_VERIFY_TRY_AGAIN, rejectionTime), "", true);
            this.timerTask.activity.remainingTimeBar.setProgress(60 - rejectionTime);
            return;
        }
        this.timerTask.activity.stopLockoutCountdown();
        this.timerTask.activity.showMessageResources(R.string.PASSCODE_VERIFY_ENTER_PASSCODE, R.string.COMMON_NULL, true);
        this.timerTask.activity.remainingTimeBar.setVisibility(View.INVISIBLE);
        for (Button button : this.timerTask.activity.passcodeButtons) {
            button.setEnabled(true);
        }
    }

    protected final void onPostExecute(Object obj) {
        onPostExecute((Void) obj);
    }
}
