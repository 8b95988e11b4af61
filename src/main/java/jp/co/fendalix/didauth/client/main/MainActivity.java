/*
 * Launch screen that decides where the app goes first. If it was only brought to the front, it
 * just finishes. Otherwise it hides the title bar, resets the lock state, drops session cookies,
 * and then shows an error alert, opens the restrict screen directly, or starts a VersionCheckTask.
 * That task and its dialog listeners later call back into openRestrictActivity or finish.
 */
package jp.co.fendalix.didauth.client.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.restrict.RestrictActivity;

/**
 * メインActivity
 */
public class MainActivity extends Activity {

    /**
     * Starts the restrict screen and then finishes this one, so Back never returns to the launch
     * screen. VersionCheckTask and UpdateLaterClickListener also call it, which is why it is
     * package-visible.
     */
    final void openRestrictActivity() {

        //制限画面Activityの開始
        startActivity(new Intent(this, RestrictActivity.class));

        //本Activityの終了
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //既存のActivityが前面に移動されて起動されたかの判定
        if(0 != (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {

            //本Activityの終了
            this.finish();

        } else {

            //Activityの標準タイトルバーを非表示にする
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            //アプリケーションロック状態のリセット
            ((Globals)getApplication()).resetLockState();

            //Cookie情報の削除
            CookieSyncManager.createInstance(this);
            // The sync manager instance is created before CookieManager is used, as older Android
            // releases require.
            CookieManager.getInstance().removeSessionCookie();

            //利用可能性確認処理
            boolean isAvailable = android.support.v4.b.a_2.getDeviceId(MainActivity.this) != null;

            // Only a non-null getDeviceId result counts as available; otherwise an alert opens
            // whose OK button finishes this screen.
            if (isAvailable) {

                //アプリケーション名の判定
                String appName = getString(getApplicationInfo().labelRes);

                // When the app label equals the COMMON_CLOUD_SLGM string, the version check is
                // skipped entirely.
                if (appName.equals(getString(R.string.COMMON_CLOUD_SLGM))) {

                    //直接制限画面を開く
                    openRestrictActivity();

                } else {

                    //最新バージョン確認処理の生成と開始
                    new VersionCheckTask(this).execute();
                }
            } else {

                //アラートダイアログの生成
                DialogHelper.newAlertBuilder(this)
                    .setTitle(R.string.COMMON_ERROR)
                    .setMessage(R.string.APP_AVAILABLE_CONFIRM_GET_DEVICE_ID_FAILED)
                    .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
                    .show();
            }
        }
    }
}
