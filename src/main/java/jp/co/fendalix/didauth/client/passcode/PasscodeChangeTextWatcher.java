/*
 * Two-step passcode entry for the change screen, run whenever the text changes. Once the box holds
 * at least 4 characters, the first entry is checked with verifyPasscode; a true result rejects it,
 * and any other result stores it in activity.newPasscode and clears the box for confirmation. The
 * second entry must be identical. On a mismatch newPasscode is reset and entry starts over, and on
 * a match the passcode is saved with setPasscode and the screen finishes with RESULT_OK. For
 * example, "1234" then "1234" saves, while "1234" then "1243" starts over.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.lock.PasscodeNotSetException;

/**
 * パスコード変更用テキストチェンジリスナ
 */
final class PasscodeChangeTextWatcher implements TextWatcher {

    /** パスコード変更Activityへの参照 */
    private PasscodeChangeActivity activity;

    /**
     * コンストラクタ
     * @param activity PasscodeChangeActivity
     */
    PasscodeChangeTextWatcher(final PasscodeChangeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        //処理なし
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        //処理なし
    }

    /**
     * Does nothing below 4 characters. This also absorbs the empty-text call that each
     * showMessageResources clear triggers.
     */
    @Override
    public final void afterTextChanged(final Editable s) {

        //入力文字列の取得
        String passcode = s.toString();

        //アプリケーションの取得
        Globals globals = (Globals) this.activity.getApplication();

        //入力文字列が4文字以上の場合
        if (4 <= passcode.length()) {
            // A null newPasscode means this is the first entry and an entry means confirmation, so
            // the field carries the state between calls.
            if (this.activity.newPasscode == null) {

                //新パスコードが未入力の場合
                //入力されたパスコードが使用済みかを判定する
                boolean isUsed = false;

                // A true result rejects the entry, and newPasscode stays null.
                try {

                    //使用済みのパスコードかの判定
                    isUsed = globals.getLockManager().getPasscodeStore().verifyPasscode(passcode);

                } catch (final PasscodeNotSetException e) {

                    // With no stored passcode the error is logged and the entry counts as used. In
                    // that state every first entry is rejected and the change cannot finish.
                    Log.e(PasscodeChangeActivity.TAG, e.getMessage(), e);

                    //判定できない場合は使用済みとして扱う
                    isUsed = true;
                }

                // Both branches clear the box, so the next keypad press starts a fresh entry.
                if (isUsed) {

                    //再入力を促すメッセージの表示
                    this.activity.showMessageResources(R.string.PASSCODE_CHANGE_ENTER_NEW_PASSCODE,
                            R.string.PASSCODE_CHANGE_ENTER_DIFFERENT_PASSCODE, true);

                } else {

                    //入力文字列を新しいパスコードとして保存
                    this.activity.newPasscode = passcode;

                    //確認入力メッセージの表示
                    this.activity.showMessageResources(R.string.PASSCODE_CHANGE_RE_ENTER_NEW_PASSCODE,
                            R.string.COMMON_NULL, true);
                }
            } else {

                //新パスコードが入力済みの場合
                //新パスコード設定 確認処理

                //入力文字列と前に入力された新パスコードが同じかの判定
                if (!this.activity.newPasscode.equals(passcode)) {

                    //新しいパスコードとしての保存状態を「未入力」状態に戻す
                    this.activity.newPasscode = null;

                    //新パスコード変更に関するメッセージの表示
                    this.activity.showMessageResources(R.string.PASSCODE_CHANGE_ENTER_NEW_PASSCODE,
                            R.string.PASSCODE_CHANGE_PASSCODE_DID_NOT_MATCH, true);

                } else {

                    //入力された新パスコードの保存
                    globals.getLockManager().getPasscodeStore().setPasscode(passcode);

                    //結果の設定(OK)
                    this.activity.setResult(Activity.RESULT_OK);

                    //本Activityの終了
                    this.activity.finish();
                }
            }
        }
    }
}
