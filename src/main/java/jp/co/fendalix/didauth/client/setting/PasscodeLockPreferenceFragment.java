/*
 * Fragment form of the passcode lock settings. It inflates the same XML and stores the two
 * preferences into PasscodeLockPreferenceActivity's static fields. It then attaches their
 * listeners and starts the status check through that activity's helpers.
 */
package jp.co.fendalix.didauth.client.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import jp.co.fendalix.didauth.client.R;

/**
 * APIレベル11以上のHoneycomb以降の場合に使用する。
 */
@SuppressWarnings("deprecation")
public final class PasscodeLockPreferenceFragment extends PreferenceFragment
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before findPreference, which finds nothing until the hierarchy is built.
        this.addPreferencesFromResource(R.xml.passcode_lock_preferences);

        PasscodeLockPreferenceActivity.changePasscodePreference = (PreferenceScreen) findPreference(this
                .getString(R.string.PREFERENCE_KEY_CHANGE_PASSCODE));
        PasscodeLockPreferenceActivity.turnScreenLockPreference = (CheckBoxPreference) findPreference(this
                .getString(R.string.PREFERENCE_KEY_TURN_SCREEN_LOCK));

        // The host activity receives the results of the screens these listeners start, so its
        // onActivityResult handles them; the status check comes last because it writes to both
        // fields.
        PasscodeLockPreferenceActivity.setUpListeners(this.getActivity());
        PasscodeLockPreferenceActivity.checkPasscodeStatus(this.getActivity());
    }
}
