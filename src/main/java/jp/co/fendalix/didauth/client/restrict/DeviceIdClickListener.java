/*
 * Handles the registration dialog's Device ID button by showing the value a_2.getDeviceId returns
 * in a dialog of its own.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;

final class DeviceIdClickListener implements DialogInterface.OnClickListener {
    final RestrictActivity activity;

    DeviceIdClickListener(RestrictActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String deviceId = android.support.v4.b.a_2.getDeviceId(this.activity);
        // The OK button reopens the registration dialog through RetryRegisterListener, which
        // reaches the activity through this listener's field.
        DialogHelper.newAlertBuilder(this.activity).setTitle(R.string.COMMON_DEVICE_ID).setMessage(deviceId).setPositiveButton(android.R.string.ok, new RetryRegisterListener(this)).show();
    }
}
