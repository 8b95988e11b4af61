/*
 * Runs when an account id is already saved. It signs the device in off the UI thread, behind a
 * progress dialog, and picks the next screen. verifyDevice records the sign-in result and the
 * chosen action in a RestrictTaskResult. onPostExecute then shows an error, opens the browser, or
 * starts the passcode verify screen (request 1) or set screen (request 0).
 */
package jp.co.fendalix.didauth.client.restrict;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.Version;
import jp.co.fendalix.didauth.client.common.b.WrappedException;
import jp.co.fendalix.didauth.client.common.lock.PasscodeStore;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

final class VerifyDeviceTask extends AsyncTask {
    private RestrictActivity activity;
    private ProgressDialog progressDialog;

    VerifyDeviceTask(RestrictActivity activity) {
        this.activity = activity;
    }

    private RestrictTaskResult verifyDevice(RegistrationParams... registrationParamsArr) {
        RestrictTaskResult restrictTaskResult = new RestrictTaskResult();
        // The params element is empty and is kept only as part of the result.
        restrictTaskResult.params = registrationParamsArr[0];
        try {
            restrictTaskResult.info = android.support.v4.b.a_2.signIn(this.activity);
            Globals globals = (Globals) this.activity.getApplication();
            globals.getLockManager().getPasscodeStore().setProtocolVersion(new Version(restrictTaskResult.info.sessionId));
            // A stored passcode is always verified first, whatever the protocol version.
            if (globals.getLockManager().getPasscodeStore().isPasscodeSet()) {
                restrictTaskResult.action = RestrictAction.START_PASSCODE_VERIFY_ACTIVITY;
            } else if (globals.getLockManager().getPasscodeStore().getProtocolVersion().compareWith(PasscodeStore.PROTOCOL_VERSION) >= 0 && globals.getLockManager().getPasscodeStore().connectToCloudGate()) {
                restrictTaskResult.action = RestrictAction.START_PASSCODE_SET_ACTIVITY;
            }
        } catch (WrappedException e) {
            restrictTaskResult.error = e;
        }
        return restrictTaskResult;
    }

    private void onPostExecute(RestrictTaskResult restrictTaskResult) {
        Intent intent;
        // A screen recreated meanwhile (for example, rotated) starts over from its onCreate.
        if (this.activity.isDestroyed()) {
            return;
        }
        // On a live screen the dialog is dismissed on every outcome, including errors.
        this.progressDialog.dismiss();
        if (restrictTaskResult.error != null) {
            // Pressing the error dialog's button finishes the activity through
            // DismissClickListener.
            ErrorDialog.showError(this.activity, restrictTaskResult.error, new DismissClickListener(this.activity));
            return;
        }
        switch (restrictTaskResult.action) {
            case START_CUSTOM_BROWSER_ACTIVITY:
                this.activity.openBrowser(restrictTaskResult.info.loginToken);
                return;
            case START_PASSCODE_VERIFY_ACTIVITY:
                // pendingUrl holds the login token until RestrictActivity.onActivityResult opens
                // it after the passcode screen.
                this.activity.pendingUrl = restrictTaskResult.info.loginToken;
                intent = new Intent(this.activity, PasscodeVerifyActivity.class);
                // The verify screen started here is not cancelable, and on success it returns the
                // lock state that PasscodeVerifyWatcher sets.
                intent.putExtra("EXTRA_CANCELABLE", false);
                this.activity.startActivityForResult(intent, 1);
                return;
            case START_PASSCODE_SET_ACTIVITY:
                this.activity.pendingUrl = restrictTaskResult.info.loginToken;
                intent = new Intent(this.activity, PasscodeSetActivity.class);
                intent.putExtra("EXTRA_CANCELABLE", false);
                this.activity.startActivityForResult(intent, 0);
                return;
            default:
                return;
        }
    }

    /**
     * Raw AsyncTask passes Object arrays; RestrictActivity executes this task with a
     * RegistrationParams array, so the cast matches.
     */
    protected final Object doInBackground(Object[] objArr) {
        return verifyDevice((RegistrationParams[]) objArr);
    }

    protected final void onPostExecute(Object obj) {
        onPostExecute((RestrictTaskResult) obj);
    }

    /**
     * Runs on the UI thread before verifyDevice; onPostExecute dismisses the dialog created here.
     */
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = DialogHelper.createProgressDialog(this.activity, R.string.DEVICE_VERIFYING_DEVICE_VERIFYING, R.string.COMMON_WAIT);
        this.progressDialog.show();
    }
}
