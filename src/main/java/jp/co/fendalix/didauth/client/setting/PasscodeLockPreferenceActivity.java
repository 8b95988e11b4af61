/*
 * Hosts the passcode lock settings: a screen-lock checkbox and a change-passcode entry. These are
 * looked up into static fields either here (before Honeycomb) or by
 * PasscodeLockPreferenceFragment. Both paths then attach listeners and start PasscodeStatusTask,
 * which sets the checked and enabled states of both preferences. The listeners start the set,
 * verify and change screens with request codes 0 to 3. onActivityResult chains those flows: OK
 * results for codes 0 and 1 rerun the status check, and a verified code 2 opens the change screen.
 */
package jp.co.fendalix.didauth.client.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.passcode.PasscodeChangeActivity;

public class PasscodeLockPreferenceActivity extends PreferenceActivity
{
    /**
     * Static so the fragment and PasscodeStatusTask can reach it; it must be set before
     * setUpListeners runs and before the task's onPostExecute.
     */
    static CheckBoxPreference turnScreenLockPreference;

    static PreferenceScreen changePasscodePreference;

    /**
     * Both fields must already be non-null; the activity given is the one that receives the
     * results of the screens these listeners start.
     */
    static void setUpListeners(Activity activity)
    {
        turnScreenLockPreference.setOnPreferenceChangeListener(new ScreenLockChangeListener(activity));
        changePasscodePreference.setOnPreferenceClickListener(new ChangePasscodeClickListener(activity));
    }

    /**
     * Each call starts a new task, with its own progress dialog.
     */
    static void checkPasscodeStatus(Activity activity)
    {
        new PasscodeStatusTask(activity).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Globals g = (Globals) this.getApplication();
        switch (requestCode)
        {
            // Code 0 comes from ScreenLockChangeListener or PasscodeStatusTask opening the set
            // screen; on OK the status is checked again to refresh both preferences.
            case 0:
                // Passcode Set
                if (RESULT_OK == resultCode)
                {
                    checkPasscodeStatus(this);
                }
                break;
            // Code 1 is the verify step started when the checkbox is turned off; once verified,
            // the passcode store is given null and the status is checked again so the screen
            // reflects it.
            case 1:
                // Passcode Verify
                if (RESULT_OK == resultCode)
                {
                    g.getLockManager().getPasscodeStore().setPasscode(null);
                    checkPasscodeStatus(this);
                }
                break;
            // Code 2 is the identity check from ChangePasscodeClickListener; on OK the change
            // screen starts with code 3.
            case 2:
                if (RESULT_OK == resultCode)
                {
                    Intent intent = new Intent(this, PasscodeChangeActivity.class);
                    intent.putExtra("EXTRA_CANCELABLE", true);
                    intent.putExtra("EXTRA_INVOKER", PasscodeLockPreferenceActivity.class.getName());
                    // Code 3 has no case below, so the change screen's result causes no action
                    // here.
                    this.startActivityForResult(intent, 3);
                }
                // Other request codes, and any non-OK result, pass through without action.
                break;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        android.support.v4.b.a_2.showUpButton(this);

        this.setTitle(R.string.SCREENLOCK_SETTINGS_SCREENLOCK_SETTINGS);

        // Below API 11 there are no fragments, so lookup, listeners and the status check all run
        // here directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            this.addPreferencesFromResource(R.xml.passcode_lock_preferences);

            changePasscodePreference = (PreferenceScreen) findPreference(this.getString(R.string.PREFERENCE_KEY_CHANGE_PASSCODE));
            turnScreenLockPreference = (CheckBoxPreference) findPreference(this.getString(R.string.PREFERENCE_KEY_TURN_SCREEN_LOCK));
            setUpListeners(this);
            // Runs after both fields are set and listeners attached, because the task later writes
            // to both preferences.
            checkPasscodeStatus(this);
        }
        else
        {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new PasscodeLockPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up goes to the parent activity within the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // Each resume, including returns from the passcode screens, passes through requireUnlock.
        super.onResume();

        ((Globals) this.getApplication()).getLockManager().requireUnlock(this);
    }

    @Override
    protected void onStop()
    {
        // Stops are passed to the lock manager's background-state update.
        super.onStop();

        ((Globals) this.getApplication()).getLockManager().updateBackgroundState(this);
    }
}
