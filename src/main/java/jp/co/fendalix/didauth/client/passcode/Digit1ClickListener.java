/*
 * Keypad listener for 1. On each press it appends "1" to the current box text.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.view.View;

/**
 * 「1」ボタンクリックリスナー
 */
final class Digit1ClickListener implements View.OnClickListener {

    /**
     * 親Activityの参照
     */
    private PasscodeBaseActivity activity;

    /**
     * コンストラクタ
     * @param activity 親Activity
     */
    Digit1ClickListener(final PasscodeBaseActivity activity) {

        this.activity = activity;
    }

    /**
     * setText replaces the whole text, so the watcher sees the full new string, such as "12"
     * becoming "121".
     */
    @Override
    public final void onClick(final View v) {

        //キーの追加
        this.activity.passcodeEditText.setText(this.activity.passcodeEditText.getText() + "1");
    }
}
