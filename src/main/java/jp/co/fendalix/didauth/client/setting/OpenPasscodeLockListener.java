/*
 * Opens the passcode lock settings screen when the screen lock preference on the general screen is
 * tapped, and reports the click as consumed.
 */
package jp.co.fendalix.didauth.client.setting;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

final class OpenPasscodeLockListener implements Preference.OnPreferenceClickListener
{
    private Context context;

    OpenPasscodeLockListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // A plain startActivity, so no result comes back to the general screen.
        Intent intent = new Intent(this.context, PasscodeLockPreferenceActivity.class);
        this.context.startActivity(intent);
        return true;
    }
}
