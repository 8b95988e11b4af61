package jp.co.fendalix.didauth.client.restrict;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private RestrictActivity activity;

    CancelClickListener(RestrictActivity activity_) {
        this.activity = activity_;
    }

    /**
     * Declining registration ends the activity.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
