/*
 * Hosts the internal settings screen. Before Honeycomb it loads its preference XML directly; from
 * Honeycomb on it loads it through InternalPreferenceFragment. Unlike the other settings screens,
 * it binds no listeners. InternalUnlockListener opens it after a matching entry, and on each
 * resume and stop it calls the lock manager the same way the other settings activities do.
 */
package jp.co.fendalix.didauth.client.setting;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;

public class InternalPreferenceActivity extends PreferenceActivity
{
    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        android.support.v4.b.a_2.showUpButton(this);

        this.setTitle(R.string.INTERNAL_SETTINGS_INTERNAL_SETTINGS);

        // API levels below 11 lack fragments, so the deprecated activity API loads the XML.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            this.addPreferencesFromResource(R.xml.internal_preferences);
        }
        else
        {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new InternalPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up navigation returns to the parent activity within the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // Every resume passes through requireUnlock, so this screen is covered by the lock as
        // well.
        super.onResume();

        ((Globals) this.getApplication()).getLockManager().requireUnlock(this);
    }

    @Override
    protected void onStop()
    {
        // Stops are reported to the lock manager's background-state update.
        super.onStop();

        ((Globals) this.getApplication()).getLockManager().updateBackgroundState(this);
    }
}
