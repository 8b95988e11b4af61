/*
 * Positive-button listener for the update dialog. It opens the fixed promotion page in whichever
 * app handles ACTION_VIEW for that URI, then finishes MainActivity, so this path never reaches the
 * restrict screen.
 */
package jp.co.fendalix.didauth.client.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * [今すぐ更新]ボタンのクリックイベントリスナ
 */
final class UpdateNowClickListener implements DialogInterface.OnClickListener {

    /** 親タスクへの参照 */
    private VersionCheckTask task;

    /**
     * コンストラクタ
     * @param task 親タスク
     */
    UpdateNowClickListener(final VersionCheckTask task) {

        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        //アプリケーションプロモーションページの表示
        this.task.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/app/")));

        //本アクティビティの終了
        this.task.activity.finish();
    }
}
