/*
 * Registers the device, off the UI thread and behind a progress dialog, with the server that the
 * account id's domain points to. registerDevice picks a registration flow from the server's
 * CloudGate version, stores what it needs and records the outcome in a RestrictTaskResult.
 * onPostExecute turns that result into an error dialog, the browser, or a passcode screen started
 * for a result. Its request codes 0 and 1 are the ones RestrictActivity.onActivityResult branches
 * on.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.net.URL;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.Version;
import jp.co.fendalix.didauth.client.common.b.ApiResult;
import jp.co.fendalix.didauth.client.common.b.RestClient;
import jp.co.fendalix.didauth.client.common.b.SsoClient;
import jp.co.fendalix.didauth.client.common.b.SsoResult;
import jp.co.fendalix.didauth.client.common.b.UnknownException;
import jp.co.fendalix.didauth.client.common.b.WrappedException;
import jp.co.fendalix.didauth.client.common.lock.PasscodeStore;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

final class RegisterDeviceTask extends AsyncTask {
    private RestrictActivity activity;
    private ProgressDialog progressDialog;

    RegisterDeviceTask(RestrictActivity activity) {
        this.activity = activity;
    }

    private RestrictTaskResult registerDevice(RegistrationParams... registrationParamsArr) {
        RestrictTaskResult restrictTaskResult = new RestrictTaskResult();
        // Only the first element is used; RegisterClickListener passes exactly one.
        restrictTaskResult.params = registrationParamsArr[0];
        try {
            Context context = this.activity;
            String userId = restrictTaskResult.params.userId;
            String password = restrictTaskResult.params.password;
            URL url = android.support.v4.b.a_2.findServerUrl(android.support.v4.b.a_2.getDomain(userId));
            String protocol = url.getProtocol();
            String authority = url.getAuthority();
            String deviceId = android.support.v4.b.a_2.getDeviceId(context);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceInfo = Build.MODEL;
            String line1Number = telephonyManager.getLine1Number();
            // deviceInfo is Build.MODEL alone, or MODEL + "/" + number when the telephony manager
            // returns a line number.
            if (line1Number != null) {
                deviceInfo = deviceInfo + "/" + line1Number;
            }
            int cloudGateVersion = android.support.v4.b.a_2.getCloudGateVersion(url.toString());
            // The CloudGate version is committed before the switch, so it stays saved even when
            // registration then fails.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getResources().getString(R.string.PREFERENCE_KEY_CLOUD_GATE_VERSION), cloudGateVersion).commit();
            String baseUrl = android.support.v4.b.a_2.getLocation(url.toString(), cloudGateVersion);
            ApiResult register;
            // The registration flow depends on the server's CloudGate version
            switch (cloudGateVersion) {
                // Version 3 runs these steps in order. A first SsoClient.register returns a
                // deviceId that is saved as the encryption key. A second register sends a device
                // token built from the local and returned ids, plus deviceInfo. The account id is
                // saved, and then a login runs whose result is kept.
                case 3: {
                    SsoResult ssoResult = SsoClient.register(protocol, authority, baseUrl, userId, password);
                    String encryptionKey = ssoResult.deviceId;
                    SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.PREFERENCE_FILE_DIDAUTH), Context.MODE_PRIVATE).edit();
                    editor.putString(context.getString(R.string.PREFERENCE_KEY_ENCRYPTION_KEY), encryptionKey);
                    editor.commit();
                    String deviceToken = android.support.v4.b.a_2.makeDeviceToken(deviceId, ssoResult.deviceId);
                    SsoClient.register(protocol, authority, baseUrl, userId, password, deviceToken, deviceInfo);
                    // The account id is saved before the login, so a failed login still leaves it
                    // stored.
                    android.support.v4.b.a_2.saveAccountId(context, userId);
                    register = SsoClient.login(protocol, authority, baseUrl, userId, deviceToken);
                    break;
                }
                case 4:
                    // Version 4 registers in one call that also sends the language code; the
                    // account id is saved only after that call succeeds.
                    register = RestClient.registerDevice(protocol, authority, baseUrl, userId, password, deviceId, deviceInfo, android.support.v4.b.a_2.getLanguageCode(context));
                    android.support.v4.b.a_2.saveAccountId(context, userId);
                    break;
                default:
                    // Any other version ends as an error result that onPostExecute shows.
                    throw new WrappedException(new UnknownException());
            }
            restrictTaskResult.info = register;
        } catch (WrappedException e) {
            restrictTaskResult.error = e;
            return restrictTaskResult;
        }
        Globals globals = (Globals) this.activity.getApplication();
        globals.getLockManager().getPasscodeStore().setProtocolVersion(new Version(restrictTaskResult.info.sessionId));
        // When the session's protocol version is at least PasscodeStore.PROTOCOL_VERSION and
        // connectToCloudGate returns true, a passcode must be set before browsing. Otherwise the
        // default action opens the browser directly.
        if (globals.getLockManager().getPasscodeStore().getProtocolVersion().compareWith(PasscodeStore.PROTOCOL_VERSION) >= 0) {
            boolean connected;
            try {
                connected = globals.getLockManager().getPasscodeStore().connectToCloudGate();
            } catch (WrappedException e) {
                restrictTaskResult.error = e;
                return restrictTaskResult;
            }
            if (connected) {
                restrictTaskResult.action = RestrictAction.START_PASSCODE_SET_ACTIVITY;
            }
        }
        return restrictTaskResult;
    }

    private void onPostExecute(RestrictTaskResult restrictTaskResult) {
        Intent intent;
        // A screen recreated meanwhile (for example, rotated) starts over from its onCreate.
        if (this.activity.isDestroyed()) {
            return;
        }
        this.progressDialog.dismiss();
        if (restrictTaskResult.error != null) {
            // DismissClickListener finishes the activity when the error dialog's button is
            // pressed.
            ErrorDialog.showError(this.activity, restrictTaskResult.error, new DismissClickListener(this.activity));
            return;
        }
        switch (restrictTaskResult.action) {
            case START_CUSTOM_BROWSER_ACTIVITY:
                this.activity.openBrowser(restrictTaskResult.info.loginToken);
                return;
            case START_PASSCODE_SET_ACTIVITY:
                // The login token waits in pendingUrl so onActivityResult can open it once the
                // passcode screen returns.
                this.activity.pendingUrl = restrictTaskResult.info.loginToken;
                intent = new Intent(this.activity, PasscodeSetActivity.class);
                // EXTRA_CANCELABLE is false here, unlike the true used when the verify screen
                // finds no passcode.
                intent.putExtra("EXTRA_CANCELABLE", false);
                this.activity.startActivityForResult(intent, 0);
                return;
            case START_PASSCODE_VERIFY_ACTIVITY:
                this.activity.pendingUrl = restrictTaskResult.info.loginToken;
                intent = new Intent(this.activity, PasscodeVerifyActivity.class);
                intent.putExtra("EXTRA_CANCELABLE", false);
                this.activity.startActivityForResult(intent, 1);
                return;
            default:
                return;
        }
    }

    protected final Object doInBackground(Object[] objArr) {
        return registerDevice((RegistrationParams[]) objArr);
    }

    protected final void onPostExecute(Object obj) {
        onPostExecute((RestrictTaskResult) obj);
    }

    /**
     * Runs on the UI thread before the background work; onPostExecute dereferences progressDialog,
     * so it must be created here.
     */
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = DialogHelper.createProgressDialog(this.activity, R.string.DEVICE_REGISTERING_DEVICE_REGISTERING, R.string.COMMON_WAIT);
        this.progressDialog.show();
    }
}
