/*
 * Hosts the general settings screen. Before Honeycomb it loads the preference XML itself; from
 * Honeycomb on it hands that job to GeneralPreferenceFragment. Both paths store four preferences
 * in the static fields here and then call bindListeners, which reads those fields, so the fields
 * must be set first. Each resume asks the lock manager to require unlock, and each stop is
 * reported to its background-state update.
 */
package jp.co.fendalix.didauth.client.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;

public class GeneralPreferenceActivity extends PreferenceActivity
{
    /**
     * Static so GeneralPreferenceFragment can fill it; the fields hold whichever screen was built
     * most recently.
     */
    static CheckBoxPreference salesforceShortcutPreference;

    static Preference deviceIdPreference;

    static Preference aboutPreference;

    static Preference screenLockPreference;

    /**
     * Takes a Context rather than an Activity because the fragment path passes getActivity(); all
     * four static fields must be non-null before the call.
     */
    protected static void bindListeners(Context context)
    {
        screenLockPreference.setOnPreferenceClickListener(new OpenPasscodeLockListener(context));

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.PREFERENCE_KEY_CLOUD_GATE_VERSION);
        // A missing stored version counts as 3, so the shortcut checkbox stays enabled by default.
        int defaultValue = 3;
        int version = p.getInt(key, defaultValue);
        // Any stored version other than 3, for example 2, disables the shortcut checkbox; nothing
        // here enables it again.
        if (3 != version)
        {
            salesforceShortcutPreference.setEnabled(false);
        }

        deviceIdPreference.setOnPreferenceClickListener(new DeviceIdClickListener(context));
        aboutPreference.setOnPreferenceClickListener(new AboutClickListener(context));
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        android.support.v4.b.a_2.showUpButton(this);

        this.setTitle(R.string.SETTINGS_SETTINGS);

        // HONEYCOMB is API 11; older platforms lack fragments, so the deprecated activity methods
        // load the XML.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            this.addPreferencesFromResource(R.xml.general_preferences);

            screenLockPreference = findPreference(this.getString(R.string.PREFERENCE_KEY_SCREEN_LOCK));
            salesforceShortcutPreference = (CheckBoxPreference) (findPreference(this.getString(R.string.PREFERENCE_KEY_SALESFORCE_SHORTCUT_ENABLED)));
            deviceIdPreference = findPreference(this.getString(R.string.PREFERENCE_KEY_DEVICE_ID_DISPLAY));
            aboutPreference = findPreference(this.getString(R.string.PREFERENCE_KEY_ABOUT_THIS_APPLICATION));

            bindListeners(this);
        }
        else
        {
            // replace on android.R.id.content makes the fragment the whole content; its onCreate
            // does the lookups and binding.
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new GeneralPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home (up) button goes to the parent activity within the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, including returns from the dialogs' screens, so each return passes
        // through the lock manager's requireUnlock.
        super.onResume();

        ((Globals) this.getApplication()).getLockManager().requireUnlock(this);
    }

    @Override
    protected void onStop()
    {
        // Each stop is passed to the lock manager's background-state update.
        super.onStop();

        ((Globals) this.getApplication()).getLockManager().updateBackgroundState(this);
    }
}
