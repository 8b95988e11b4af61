/*
 * Reacts to the screen-lock checkbox being toggled by starting a passcode screen for a result
 * instead of storing the new value. Turning it on opens the set screen with request code 0, and
 * turning it off opens the verify screen with request code 1.
 */
package jp.co.fendalix.didauth.client.setting;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

final class ScreenLockChangeListener implements Preference.OnPreferenceChangeListener
{
    private Activity activity;

    ScreenLockChangeListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // newValue is parsed from its string form, so only a value reading "true", in any case,
        // counts as on.
        if (Boolean.parseBoolean(newValue.toString()))
        {
            Intent intent = new Intent(this.activity, PasscodeSetActivity.class);
            intent.putExtra("EXTRA_CANCELABLE", true);
            intent.putExtra("EXTRA_INVOKER", PasscodeLockPreferenceActivity.class.getName());

            this.activity.startActivityForResult(intent, 0);
        }
        else
        {
            Intent intent = new Intent(this.activity, PasscodeVerifyActivity.class);
            intent.putExtra("EXTRA_CANCELABLE", true);
            intent.putExtra("EXTRA_INVOKER", PasscodeLockPreferenceActivity.class.getName());

            // Verification must succeed, under code 1, before the activity clears the passcode.
            this.activity.startActivityForResult(intent, 1);
        }

        // Returning false rejects the change, so the checkbox keeps its old state until
        // PasscodeStatusTask reruns after an OK result and sets it.
        return false;
    }
}
