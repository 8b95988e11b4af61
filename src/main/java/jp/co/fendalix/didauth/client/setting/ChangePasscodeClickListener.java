/*
 * Starts passcode verification with request code 2 when the change-passcode preference is tapped;
 * PasscodeLockPreferenceActivity.onActivityResult answers a successful code 2 by opening the
 * change screen.
 */
package jp.co.fendalix.didauth.client.setting;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

final class ChangePasscodeClickListener implements Preference.OnPreferenceClickListener
{
    private Activity activity;

    ChangePasscodeClickListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // 本人を確認させる。
        Intent intent = new Intent(this.activity, PasscodeVerifyActivity.class);
        // Marked cancelable, and code 2 is acted on only with RESULT_OK, so any other result
        // changes nothing.
        intent.putExtra("EXTRA_CANCELABLE", true);
        intent.putExtra("EXTRA_INVOKER", PasscodeLockPreferenceActivity.class.getName());
        // The activity given here must be the one whose onActivityResult handles code 2, or the
        // change step never starts.
        this.activity.startActivityForResult(intent, 2);
        return true;
    }
}
