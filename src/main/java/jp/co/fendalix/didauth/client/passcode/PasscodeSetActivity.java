/*
 * Screen for setting a passcode, built on PasscodeBaseActivity, with a PasscodeSetWatcher on the
 * input box. Only when it was opened cancelable from PasscodeLockPreferenceActivity, onStop
 * reports its background state to the lock manager and onResume cancels and finishes if checkLock
 * then reports a lock.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.os.Bundle;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.setting.PasscodeLockPreferenceActivity;

/**
 * パスコード設定 Activity
 */
public class PasscodeSetActivity extends PasscodeBaseActivity {

    /** パスコード */
    String passcode = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルバーの設定
        setTitle(R.string.PASSCODE_SET_SET_PASSCODE);

        //応答メッセージの表示
        showMessageResources(R.string.PASSCODE_SET_ENTER_PASSCODE, R.string.COMMON_NULL, true);

        //パスコード入力ボックスにテキスト変更リスナを設定する
        passcodeEditText.addTextChangedListener(new PasscodeSetWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike the change screen, no verify screen is opened here; the screen is only cancelled.
        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {
            //キャンセル可能な場合
            if (cancelable) {
                //アプリケーションロックが有効な場合
                if (((Globals) getApplication()).getLockManager().checkLock()) {
                    //結果の設定(キャンセル)
                    setResult(RESULT_CANCELED);

                    //本Activityの終了
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Called on stop so that the checkLock call in the next onResume can see the lock state.
        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {
            //キャンセル可能な場合
            if (cancelable) {
                //アプリケーションロック状態の更新
                ((Globals) getApplication()).getLockManager().updateBackgroundState(this);
            }
        }
    }
}
