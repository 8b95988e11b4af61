/*
 * Button handler for the error dialogs that the device tasks show; any press finishes
 * RestrictActivity instead of retrying.
 */
package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private RestrictActivity activity;

    DismissClickListener(RestrictActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
