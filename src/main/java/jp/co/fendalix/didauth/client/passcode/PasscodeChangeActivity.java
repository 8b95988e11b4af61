package jp.co.fendalix.didauth.client.passcode;

import android.content.Intent;
import android.os.Bundle;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.setting.PasscodeLockPreferenceActivity;

/**
 * パスコード変更Activity
 */
public class PasscodeChangeActivity extends PasscodeBaseActivity {

    /** ログ出力用タグ */
    protected static final String TAG = PasscodeChangeActivity.class.getSimpleName();

    /** 新しいパスコード */
    String newPasscode = null;

    /**
     * Starts at the new-passcode step; PasscodeChangeTextWatcher drives the rest through
     * newPasscode.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルバーの設定
        setTitle(R.string.PASSCODE_CHANGE_CHANGE_PASSCODE);

        //応答メッセージの表示
        showMessageResources(R.string.PASSCODE_CHANGE_ENTER_NEW_PASSCODE, R.string.COMMON_NULL, true);

        //パスコード入力ボックスのテキスト変更リスナを設定
        passcodeEditText.addTextChangedListener(new PasscodeChangeTextWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies only to a cancelable launch from PasscodeLockPreferenceActivity: if the app is
        // locked on return, the change is cancelled, and unless the verify screen is already on top a verify
        // screen opens first.
        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {

            //キャンセル可能な場合
            if (cancelable) {

                //アプリケーションロックが有効な場合
                if (((Globals)getApplication()).getLockManager().checkLock()) {

                    if (!android.support.v4.b.a_2.isPasscodeVerifyOnTop(this)) {

                        //パスコード検証Activityの開始
                        Intent intent = new Intent(PasscodeChangeActivity.this, PasscodeVerifyActivity.class);
                        // false makes the verify screen swallow Back, so it cannot be left
                        // unverified.
                        intent.putExtra("EXTRA_CANCELABLE", false);
                        PasscodeChangeActivity.this.startActivity(intent);
                    }

                    //結果の設定(キャンセル)
                    setResult(RESULT_CANCELED);

                    //本Activityの終了
                    finish();
                }
            }
        }
    }

    /**
     * Uses the same condition as onResume, so the lock state checked there is the one recorded
     * when this screen was left.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {

            //キャンセル可能な場合
            if (cancelable) {

                //アプリケーションロック状態の更新
                ((Globals)getApplication()).getLockManager().updateBackgroundState(this);
            }
        }
    }
}
