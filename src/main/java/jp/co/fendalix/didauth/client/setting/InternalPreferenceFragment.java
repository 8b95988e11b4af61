/*
 * Fragment used from Honeycomb on that only loads the internal preference XML; it keeps no state
 * and attaches no listeners.
 */
package jp.co.fendalix.didauth.client.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import jp.co.fendalix.didauth.client.R;

public final class InternalPreferenceFragment extends PreferenceFragment
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.internal_preferences);
    }
}
