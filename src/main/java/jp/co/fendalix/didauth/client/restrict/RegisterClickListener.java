/*
 * Validates the account id and password typed into the registration dialog and, if they pass,
 * starts RegisterDeviceTask with them. Each failed check becomes a ValidationException. Its
 * message is shown as a toast, and then the dialog is shown again with the typed text kept by
 * showRegistrationDialog.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

import jp.co.fendalix.didauth.client.R;

final class RegisterClickListener implements DialogInterface.OnClickListener {
    private RestrictActivity activity;

    RegisterClickListener(RestrictActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String userId = ((EditText) this.activity.dialogView.findViewById(R.id.userIdEditText)).getText().toString();
        String password = ((EditText) this.activity.dialogView.findViewById(R.id.passwordEditText)).getText().toString();
        try {
            if (userId == null || userId.length() == 0) {
                throw new ValidationException(this.activity.getString(R.string.DEVICE_REGISTER_ACCOUNT_ID_EMPTY));
            } else if (Pattern.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+").matcher(userId).matches()) {
                // The password is checked only after the id format passes, so an empty password is
                // reported only for a well-formed id.
                if (password == null || password.length() == 0) {
                    throw new ValidationException(this.activity.getString(R.string.DEVICE_REGISTER_PASSWORD_EMPTY));
                }
                RegistrationParams registrationParams = new RegistrationParams();
                registrationParams.userId = userId;
                registrationParams.password = password;
                new RegisterDeviceTask(this.activity).execute(new RegistrationParams[]{registrationParams});
                return;
            } else {
                throw new ValidationException(this.activity.getString(R.string.DEVICE_REGISTER_INCORRECT_ACCOUNT_ID_FORMAT));
            }
        } catch (ValidationException e) {
            Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
            this.activity.showRegistrationDialog();
        }
    }
}
