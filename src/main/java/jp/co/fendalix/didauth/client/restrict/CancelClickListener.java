/*
 * Cancel button of the registration dialog: it finishes RestrictActivity, which leaves the
 * restricted screen.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private RestrictActivity activity;

    CancelClickListener(RestrictActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
