/*
 * OK button of the device-id dialog: it reopens the registration dialog on the activity held by
 * the DeviceIdClickListener.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;

final class RetryRegisterListener implements DialogInterface.OnClickListener {
    private DeviceIdClickListener listener;

    RetryRegisterListener(DeviceIdClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.listener.activity.showRegistrationDialog();
    }
}
