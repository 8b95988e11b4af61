/*
 * Checks each passcode entry of four or more characters against the stored passcode. A match
 * resets the failure count and returns the activity's lock state as its result. A miss raises the
 * count and shows it. The third miss in a row clears cookies, sets the rejection time to 60 and
 * starts the lockout countdown.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.lock.PasscodeNotSetException;
import jp.co.fendalix.didauth.client.common.lock.PasscodeStore;

final class PasscodeVerifyWatcher implements TextWatcher {
    private PasscodeVerifyActivity activity;

    PasscodeVerifyWatcher(PasscodeVerifyActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
        boolean verifyPasscode;
        String passcode = editable.toString();
        if (4 <= passcode.length()) {
            PasscodeStore passcodeStore = ((Globals) this.activity.getApplication()).getLockManager().getPasscodeStore();
            try {
                verifyPasscode = passcodeStore.verifyPasscode(passcode);
            } catch (PasscodeNotSetException e) {
                Intent intent = new Intent(this.activity, PasscodeSetActivity.class);
                intent.putExtra("EXTRA_CANCELABLE", true);
                this.activity.startActivity(intent);
                verifyPasscode = false;
            }
            if (!verifyPasscode) {
                passcodeStore.setMismatchCount(passcodeStore.getMismatchCount() + 1);
                // The message shows the count before any reset, so the third miss displays 3.
                this.activity.showMessage(this.activity.getString(R.string.PASSCODE_VERIFY_ENTER_PASSCODE), this.activity.getString(R.string.PASSCODE_VERIFY_PASSCODE_ATTEMPT_FAILED, passcodeStore.getMismatchCount()), true);
                if (3 <= passcodeStore.getMismatchCount()) {
                    // Resetting to zero means attempts after the lockout are counted again from 1.
                    passcodeStore.setMismatchCount(0);
                    android.support.v4.b.a_2.removeAllCookies(this.activity);
                    Toast.makeText(this.activity, this.activity.getString(R.string.PASSCODE_VERIFY_ALL_COOKIES_CLEARED), Toast.LENGTH_LONG).show();
                    // LockoutCountdownTask counts this 60 down by one per tick and sizes the
                    // progress bar from it.
                    passcodeStore.setRejectionTime(60);
                    this.activity.startLockoutCountdown();
                }
            } else {
                passcodeStore.setMismatchCount(0);
                this.activity.setResult(this.activity.lockState);
                this.activity.finish();
            }
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
