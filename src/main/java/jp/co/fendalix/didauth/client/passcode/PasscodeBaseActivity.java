/*
 * Shared base for the set, change and verify passcode screens. onCreate reads the cancelable flag
 * and the caller's class name from the launch extras, inflates the keypad layout, and wires the
 * digit and delete buttons to listeners that edit passcodeEditText. Subclasses attach their own
 * TextWatcher to that box and use showMessage to update the title and message. Most of those calls
 * also clear the box, which fires the watcher again. dispatchKeyEvent uses the cancelable flag to
 * decide whether Back may leave the screen.
 */
package jp.co.fendalix.didauth.client.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.fendalix.didauth.client.R;

/**
 * パスコードActivity共通処理クラス
 */
public class PasscodeBaseActivity extends Activity {

    /** キャンセル可能 */
    protected boolean cancelable;

    /** 呼び出し元クラス */
    protected String invoker;

    /** パスコード入力ボックス */
    protected EditText passcodeEditText;

    /** タイトル表示用TextView */
    private TextView titleView;

    /** メッセージ表示用TextView */
    private TextView messageView;

    /**
     * 引数で指定されたリソースIDを持つ文字列をタイトルとメッセージにセットする。
     *
     * @param titleId タイトルのリソースID
     * @param messageId メッセージのリソースID
     * @param clear 未使用(パスコード入力ボックスは常にクリアされる)
     */
    protected final void showMessageResources(final int titleId, final int messageId, final boolean clear) {

        // Because true is always passed, every call empties the box, and the subclass watcher is
        // then called once with empty text.
        showMessage(getString(titleId), getString(messageId), true);
    }

    /**
     * 引数で指定された文字列を<br/>
     * タイトルとメッセージにセットする。
     *
     * @param title タイトル
     * @param message メッセージ
     * @param clear trueの場合、パスコード入力ボックスをクリア。
     */
    protected final void showMessage(final String title, final String message, final boolean clear) {

        //タイトルの設定
        titleView.setText(title);

        //メッセージの設定
        messageView.setText(message);

        // Clearing goes through setText, so attached TextWatchers run again with "". Watchers
        // called from afterTextChanged must tolerate that re-entry.
        if (clear) {
            //パスコード入力ボックスの設定
            passcodeEditText.setText("");
        }
    }

    /**
     * Swallows both the down and the up event of Back while cancelable is false. All other keys,
     * and Back when cancelable, go through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        //キー入力イベントがBACKキーかつ、キャンセル可能でないかの判定
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && !cancelable) {

            //消費済
            return true;
        }

        //全てのKeyイベントを渡す
        return super.dispatchKeyEvent(event);
    }

    /**
     * The launch intent must carry an extras bundle, because getExtras is used directly. A missing
     * EXTRA_CANCELABLE reads as false, and a missing EXTRA_INVOKER leaves invoker null, which
     * fails every invoker check in the subclasses.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls. Subclasses call super first, so
        // these fields are set before they call showMessageResources.
        super.onCreate(savedInstanceState);

        //キャンセル可能かどうかを設定
        cancelable = getIntent().getExtras().getBoolean("EXTRA_CANCELABLE");

        //呼び出し元クラスを設定
        invoker = getIntent().getExtras().getString("EXTRA_INVOKER");

        //画面の表示
        setContentView(R.layout.passcode_view);

        //タイトル表示用TextViewの取得
        titleView = (TextView) findViewById(R.id.passcodeTitleTextView);

        //メッセージ表示用TextViewの取得
        messageView = (TextView) findViewById(R.id.passcodeMessageTextView);

        //パスワード入力ボックスの設定
        passcodeEditText = (EditText) findViewById(R.id.passcodeEditText);

        //キーのクリックリスナの設定
        ((Button) findViewById(R.id.passcodeButton0))
        .setOnClickListener(new Digit0ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton1))
        .setOnClickListener(new Digit1ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton2))
        .setOnClickListener(new Digit2ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton3))
        .setOnClickListener(new Digit3ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton4))
        .setOnClickListener(new Digit4ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton5))
        .setOnClickListener(new Digit5ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton6))
        .setOnClickListener(new Digit6ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton7))
        .setOnClickListener(new Digit7ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton8))
        .setOnClickListener(new Digit8ClickListener(this));
        ((Button) findViewById(R.id.passcodeButton9))
        .setOnClickListener(new Digit9ClickListener(this));
        ((Button) findViewById(R.id.passcodeDeleteButton))
        .setOnClickListener(new DeleteClickListener(this));
    }
}
