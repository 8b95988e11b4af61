/*
 * Keypad listener that removes the last character of the passcode box. For example, "123" becomes
 * "12", and an empty box stays empty.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.view.View;

/**
 * 「削除」ボタンのクリックリスナー
 */
final class DeleteClickListener implements View.OnClickListener {

    /**
     * 親Activity
     */
    private PasscodeBaseActivity activity;

    /**
     * コンストラクタ
     * @param activity 親Activity
     */
    DeleteClickListener(final PasscodeBaseActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        //入力中のパスコードの取得
        String passcode = this.activity.passcodeEditText.getText().toString();

        // The guard keeps substring from getting -1 on an empty box.
        if (passcode.length() > 0) {

            //キーの削除
            passcode = passcode.substring(0, passcode.length() - 1);
        }

        //パスコードの設定
        this.activity.passcodeEditText.setText(passcode);
    }
}
