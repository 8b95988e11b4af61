/*
 * Negative-button listener for the update dialog. It reads the task's activity at click time and
 * moves on to the restrict screen, which also finishes MainActivity.
 */
package jp.co.fendalix.didauth.client.main;

import android.content.DialogInterface;

/**
 * [後で更新]ボタンのクリックイベントリスナ
 */
final class UpdateLaterClickListener implements DialogInterface.OnClickListener {

    /** 親タスクへの参照 */
    private VersionCheckTask task;

    /**
     * コンストラクタ
     * @param task 親タスク
     */
    UpdateLaterClickListener(final VersionCheckTask task) {

        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        //制限画面の表示
        this.task.activity.openRestrictActivity();
    }
}
