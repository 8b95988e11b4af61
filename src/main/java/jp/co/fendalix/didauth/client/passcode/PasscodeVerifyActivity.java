/*
 * Screen for verifying the passcode, with a PasscodeVerifyWatcher on the input box. Each resume
 * reads the store's rejection time. If it is positive, a lockout countdown starts: a message, a
 * visible progress bar, all keypad buttons disabled, and a Timer running LockoutTimerTask every
 * second. onPause stops that timer, so a countdown runs only while the screen is in the
 * foreground. A cancelable launch from PasscodeLockPreferenceActivity becomes non-cancelable if
 * the app is locked on resume.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.setting.PasscodeLockPreferenceActivity;

/**
 * パスコード検証Activity
 *
 */
public class PasscodeVerifyActivity extends PasscodeBaseActivity {

    /**
     * Made visible when a countdown starts.
     */
    ProgressBar remainingTimeBar;

    /** パスコードのボタンリスト */
    List<Button> passcodeButtons;

    /**
     * Non-null only between startLockoutCountdown and stopLockoutCountdown.
     */
    private Timer countdownTimer;

    /** ロック状態 */
    int lockState = -1;

    /**
     * Does nothing when the rejection time is 0 or less, so the keypad stays usable.
     */
    final void startLockoutCountdown() {

        // Read again on every resume, so the lockout continues after the screen returns from the
        // background.
        int remainingTimeout = ((Globals) getApplication()).getLockManager().getPasscodeStore().getRejectionTime();

        if (0 < remainingTimeout) {

            //ロック時間カウント表示の生成
            showMessage(getString(R.string.PASSCODE_VERIFY_TRY_AGAIN, remainingTimeout),
                    getString(R.string.COMMON_NULL), true);

            //ロック時間カウントプログレスバーの表示
            remainingTimeBar.setVisibility(View.VISIBLE);

            //パスコードボタンの無効化
            for (Button passcodeButton : passcodeButtons) {
                // Disables the whole list, including cancel and delete, so no input is possible
                // during the countdown.
                passcodeButton.setEnabled(false);
            }

            //ロック時間カウントタイマーの生成
            countdownTimer = new Timer();
            // Runs at once and then every 1000 ms on the Timer's own background thread, not on the
            // UI thread.
            countdownTimer.schedule(new LockoutTimerTask(this), 0, 1000);
        }
    }

    final void stopLockoutCountdown() {

        // The null check makes repeated calls, or a pause before any start, harmless.
        if (countdownTimer != null) {

            //ロック時間カウントタイマーの停止
            countdownTimer.cancel();
            // Cleared so the next resume builds a new Timer, because a cancelled Timer cannot be
            // scheduled again.
            countdownTimer = null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルバーの設定
        setTitle(R.string.PASSCODE_VERIFY_VERIFY_PASSCODE);

        //応答メッセージの表示
        showMessageResources(R.string.PASSCODE_VERIFY_ENTER_PASSCODE, R.string.COMMON_NULL, true);

        //パスコード入力ボックスのテキスト変更リスナを設定
        passcodeEditText.addTextChangedListener(new PasscodeVerifyWatcher(this));

        //パスコードボタンのリスト生成
        passcodeButtons = new ArrayList<Button>();
        // Twelve buttons: digits 1 to 9, cancel, 0 and delete, all disabled together during a
        // lockout.
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton1));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton2));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton3));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton4));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton5));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton6));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton7));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton8));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton9));
        passcodeButtons.add((Button) findViewById(R.id.passcodeCancelButton));
        passcodeButtons.add((Button) findViewById(R.id.passcodeButton0));
        passcodeButtons.add((Button) findViewById(R.id.passcodeDeleteButton));

        //ロック時間カウントプログレスバーの生成
        remainingTimeBar = (ProgressBar) findViewById(R.id.remainingTimeProgressBar);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //ロック時間カウントの終了
        stopLockoutCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a cancelable launch from the preference screen is checked here; other callers keep
        // their launch settings.
        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {
            //キャンセル可能な場合
            if (cancelable) {
                //アプリケーションロックが有効な場合
                if (((Globals) getApplication()).getLockManager().checkLock()) {
                    // From here on Back is swallowed, and onStop no longer calls
                    // updateBackgroundState for this screen.
                    cancelable = false;
                    // Set once a lock is found, moving lockState from its initial -1 to 0.
                    lockState = 0;
                }
            }
        }

        //ロック時間カウントの開始
        startLockoutCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Skipped once onResume has cleared cancelable after finding a lock.
        if (PasscodeLockPreferenceActivity.class.getName().equals(invoker)) {
            //キャンセル可能な場合
            if (cancelable) {
                //アプリケーションロック状態の更新
                ((Globals) getApplication()).getLockManager().updateBackgroundState(this);
            }
        }
    }
}
