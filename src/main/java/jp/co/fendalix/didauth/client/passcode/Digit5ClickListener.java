/*
 * Keypad listener for 5. On each press it appends "5" to the current box text.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.view.View;

/**
 * 「5」ボタンのクリックリスナー
 */
final class Digit5ClickListener implements View.OnClickListener {

    /**
     * 親Activityの参照
     */
    private PasscodeBaseActivity activity;

    /**
     * コンストラクタ
     * @param activity 親Activity
     */
    Digit5ClickListener(final PasscodeBaseActivity activity) {

        this.activity = activity;
    }

    /**
     * setText replaces the whole text, so the watcher sees the full new string, such as "12"
     * becoming "125".
     */
    @Override
    public final void onClick(final View v) {

        //キーの追加
        this.activity.passcodeEditText.setText(this.activity.passcodeEditText.getText() + "5");
    }
}
