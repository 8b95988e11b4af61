/*
 * Dialog button listener that finishes the MainActivity passed to it, whichever dialog or button
 * calls it; MainActivity attaches it to the OK button of its device ID error alert.
 */
package jp.co.fendalix.didauth.client.main;

import android.content.DialogInterface;

/**
 * [終了]ボタンのクリックイベントリスナ
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * 親Activityへの参照
     */
    private MainActivity activity;

    /**
     * コンストラクタ
     * @param activity 親Activity
     */
    FinishOnClickListener(final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        //本Activityの終了
        this.activity.finish();
    }
}
