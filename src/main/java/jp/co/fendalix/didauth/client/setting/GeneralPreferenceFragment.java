/*
 * Fragment form of the general settings screen, used from Honeycomb on. It inflates the same
 * preference XML, stores the four preferences into GeneralPreferenceActivity's static fields, and
 * then binds their listeners through that activity's helper.
 */
package jp.co.fendalix.didauth.client.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import jp.co.fendalix.didauth.client.R;

public final class GeneralPreferenceFragment extends PreferenceFragment
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before the findPreference calls, which find nothing until the hierarchy
        // exists.
        this.addPreferencesFromResource(R.xml.general_preferences);

        GeneralPreferenceActivity.screenLockPreference = this.findPreference(this
                .getString(R.string.PREFERENCE_KEY_SCREEN_LOCK));
        GeneralPreferenceActivity.salesforceShortcutPreference = (CheckBoxPreference) (this
                .findPreference(this.getString(R.string.PREFERENCE_KEY_SALESFORCE_SHORTCUT_ENABLED)));
        GeneralPreferenceActivity.deviceIdPreference = this.findPreference(this
                .getString(R.string.PREFERENCE_KEY_DEVICE_ID_DISPLAY));
        GeneralPreferenceActivity.aboutPreference = this.findPreference(this
                .getString(R.string.PREFERENCE_KEY_ABOUT_THIS_APPLICATION));

        // Runs only after all four fields are assigned, because bindListeners dereferences each
        // one; the host activity serves as the context for dialogs and intents.
        GeneralPreferenceActivity.bindListeners(this.getActivity());
    }
}
