/*
 * Gate screen: without a saved account id it asks for registration, and otherwise it verifies the
 * device in VerifyDeviceTask. The tasks and dialog listeners call back into its package-private
 * members. The activity ends either in the browser with a login token, or after a passcode screen
 * whose result leads to openBrowser.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.browser.BrowserActivity;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.Globals;

public class RestrictActivity extends Activity {
    /**
     * The most recent registration view, kept so a reopened dialog can copy the previous input.
     */
    View dialogView;
    /**
     * The login token waiting while a passcode screen runs; the device tasks set it before
     * startActivityForResult.
     */
    String pendingUrl;

    final void showRegistrationDialog() {
        if (this.dialogView == null) {
            this.dialogView = getLayoutInflater().inflate(R.layout.registration_view, null);
        } else {
            String userId = ((EditText) this.dialogView.findViewById(R.id.userIdEditText)).getText().toString();
            String password = ((EditText) this.dialogView.findViewById(R.id.passwordEditText)).getText().toString();
            // Each dialog gets a freshly inflated view with the old text carried over, so a retry
            // after a validation error keeps the user's input.
            this.dialogView = getLayoutInflater().inflate(R.layout.registration_view, null);
            ((EditText) this.dialogView.findViewById(R.id.userIdEditText)).setText(userId);
            ((EditText) this.dialogView.findViewById(R.id.passwordEditText)).setText(password);
        }
        // The dialog is not cancelable, so it closes only through its Cancel, Device ID or
        // Register buttons.
        DialogHelper.newAlertBuilder(this).setTitle(R.string.DEVICE_REGISTER_DEVICE_REGISTER).setView(this.dialogView).setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).setNeutralButton(R.string.COMMON_DEVICE_ID, new DeviceIdClickListener(this)).setPositiveButton(R.string.DEVICE_REGISTER_DEVICE_REGISTER, new RegisterClickListener(this)).setCancelable(false).show();
    }

    final void openBrowser(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("EXTRA_URL", url);
        startActivity(intent);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code picks the branch: 0 follows passcode set, and 1 follows passcode
        // verify, which first resets the all-cookies-removed flag.
        switch (requestCode) {
            case 0:
                openBrowser(this.pendingUrl);
                return;
            case 1:
                ((Globals) getApplication()).setAllCookiesRemoved(false);
                openBrowser(this.pendingUrl);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.support.v4.b.a_2.getAccountId(this) == null) {
            showRegistrationDialog();
            return;
        }
        RegistrationParams registrationParams = new RegistrationParams();
        // Verification sends an empty RegistrationParams; VerifyDeviceTask never reads its fields.
        new VerifyDeviceTask(this).execute(new RegistrationParams[]{registrationParams});
    }
}
