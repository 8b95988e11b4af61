/*
 * Drives two-step passcode entry. The first entry of at least four characters is remembered, and a
 * second entry must equal it. A match saves the passcode and closes the screen with RESULT_OK. A
 * mismatch forgets the first entry and asks again from the start.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;

final class PasscodeSetWatcher implements TextWatcher {
    private PasscodeSetActivity activity;

    PasscodeSetWatcher(PasscodeSetActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
        String passcode = editable.toString();
        // Shorter text is ignored, so nothing happens until four characters have been typed.
        if (4 <= passcode.length()) {
            if (activity.passcode == null) {
                activity.passcode = passcode;
                activity.showMessageResources(R.string.PASSCODE_SET_RE_ENTER_PASSCODE, R.string.COMMON_NULL, true);
            } else if (!activity.passcode.equals(passcode)) {
                activity.showMessageResources(R.string.PASSCODE_SET_ENTER_PASSCODE, R.string.PASSCODE_SET_PASSCODE_DID_NOT_MATCH, true);
                // Clearing the saved entry makes the next complete entry count as a new first one.
                activity.passcode = null;
            } else {
                ((Globals) activity.getApplication()).getLockManager().getPasscodeStore().setPasscode(activity.passcode);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
