/*
 * Shows the device ID in a plain alert dialog with a single OK button when its preference is
 * tapped.
 */
package jp.co.fendalix.didauth.client.setting;

import android.content.Context;
import android.preference.Preference;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;

final class DeviceIdClickListener implements Preference.OnPreferenceClickListener
{
    private Context context;

    DeviceIdClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // The returned string becomes the dialog message unchanged.
        String deviceId = android.support.v4.b.a_2.getDeviceId(this.context);
        DialogHelper.newAlertBuilder(this.context)
                .setTitle(R.string.COMMON_DEVICE_ID)
                .setMessage(deviceId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // true marks the click as consumed.
        return true;
    }
}
