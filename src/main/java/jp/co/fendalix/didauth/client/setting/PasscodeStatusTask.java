/*
 * Checks whether the passcode lock is required and updates the lock settings screen to match.
 * onPreExecute shows a progress dialog on the UI thread, and doInBackground runs loadStatus off
 * it. onPostExecute then dismisses the dialog, reports any error, and sets the checked and enabled
 * states of the static preferences in PasscodeLockPreferenceActivity. If the lock is reported
 * enabled but no passcode is set, it starts the set-passcode screen with request code 0; on OK the
 * activity runs this task again.
 */
package jp.co.fendalix.didauth.client.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.b.WrappedException;
import jp.co.fendalix.didauth.client.common.lock.PasscodeStore;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;

final class PasscodeStatusTask extends AsyncTask<Void, Void, CheckResult>
{
    /**
     * Used for the dialogs and to reach the Globals application object.
     */
    private Activity activity;

    private ProgressDialog progressDialog;

    PasscodeStatusTask(Activity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Runs on the background thread. If the store's protocol version is below PROTOCOL_VERSION,
     * the check is skipped and the result is enabled false with no error.
     */
    private CheckResult loadStatus()
    {
        CheckResult result = new CheckResult();
        Globals g = (Globals) this.activity.getApplication();

        // compareTo at 0 or above means the stored version equals or is newer than the constant.
        if (0 <= g.getLockManager().getPasscodeStore().getProtocolVersion().compareTo(PasscodeStore.PROTOCOL_VERSION))
        {
            try
            {
                // On success the returned flag is the answer, and error stays null.
                result.enabled = g.getLockManager().getPasscodeStore().connectToCloudGate();
            }
            catch (WrappedException e)
            {
                // On failure the error is kept for display, and the stored connection state is
                // used instead, so the screen still gets a state.
                result.error = e;
                result.enabled = g.getLockManager().getPasscodeStore().isCloudGateConnected();
            }
        }

        return result;
    }

    @Override
    protected final CheckResult doInBackground(Void... params)
    {
        // Background thread: nothing here touches the UI.
        return this.loadStatus();
    }

    @Override
    protected final void onPreExecute()
    {
        // Shown before the background work starts and dismissed in onPostExecute once the activity
        // is still alive.
        this.progressDialog = DialogHelper
                .createProgressDialog(this.activity, R.string.SCREENLOCK_SETTINGS_CONFIRMING, R.string.COMMON_WAIT);
        this.progressDialog.show();
    }

    @Override
    protected final void onPostExecute(CheckResult result)
    {
        // A screen recreated meanwhile (for example, rotated) runs its own check; this one's
        // windows are gone.
        if (this.activity.isDestroyed())
        {
            return;
        }

        // Any error is shown first, but the preference states are still applied afterwards.
        this.progressDialog.dismiss();

        if (null != result.error)
        {
            ErrorDialog.showError(this.activity, result.error, null);
        }

        Globals g = (Globals) this.activity.getApplication();
        // Three outcomes. If enabled, the checkbox is forced on and locked, and change is allowed.
        // If not enabled but a passcode is set, the checkbox is on and editable. If no passcode is
        // set, the checkbox is off and change is disabled.
        if (result.enabled)
        {
            // The set screen is started as non-cancelable, and its OK result under code 0 reruns
            // this task.
            if (false == g.getLockManager().getPasscodeStore().isPasscodeSet())
            {
                // パスコードが設定されていない
                Intent intent = new Intent(this.activity, PasscodeSetActivity.class);
                intent.putExtra("EXTRA_CANCELABLE", false);
                intent.putExtra("EXTRA_INVOKER", PasscodeLockPreferenceActivity.class.getName());
                this.activity.startActivityForResult(intent, 0);
            }

            // パスコードは有効
            PasscodeLockPreferenceActivity.turnScreenLockPreference.setChecked(true);
            // While the lock is enabled here, the checkbox stays checked and cannot be turned off.
            PasscodeLockPreferenceActivity.turnScreenLockPreference.setEnabled(false);
            PasscodeLockPreferenceActivity.changePasscodePreference.setEnabled(true);
        }
        else
        {
            // Not enabled: the state follows only whether a passcode is stored.
            if (g.getLockManager().getPasscodeStore().isPasscodeSet())
            {
                // パスコードは設定済み
                PasscodeLockPreferenceActivity.turnScreenLockPreference.setChecked(true);
                PasscodeLockPreferenceActivity.turnScreenLockPreference.setEnabled(true);
                PasscodeLockPreferenceActivity.changePasscodePreference.setEnabled(true);
            }
            else
            {
                // パスコードは未設定
                PasscodeLockPreferenceActivity.turnScreenLockPreference.setChecked(false);
                // With no passcode, turning the checkbox on is still allowed, which leads to the
                // set screen through ScreenLockChangeListener.
                PasscodeLockPreferenceActivity.turnScreenLockPreference.setEnabled(true);
                PasscodeLockPreferenceActivity.changePasscodePreference.setEnabled(false);
            }
        }
    }
}
