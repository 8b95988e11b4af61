/*
 * Handles OK in the icon-tap input dialog. The typed text is compared with a fixed expected
 * string, and on an exact match InternalPreferenceActivity is started. Any other entry starts
 * nothing.
 */
package jp.co.fendalix.didauth.client.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class InternalUnlockListener implements DialogInterface.OnClickListener
{
    private IconTapListener owner;

    private EditText input;

    InternalUnlockListener(IconTapListener owner, EditText input)
    {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // EditTextに入力された文字列を取得する。
        String entered = this.input.getText().toString();

        // 入力が一致するかどうかを判定する。
        String expected = android.support.v4.b.a_2.a("EGJlbrQu5Lfsqb/40kZzp8wKIimV8eHpcmHT+JikAWUg+WgMqYwZ8Q==", "H4RPvvab/4q+3yNY");
        // String.equals is exact and case-sensitive, so even added spaces make the entry fail.
        if (entered.equals(expected))
        {
            // The context comes from the about listener through the tap listener, the same one the
            // settings screen used.
            Intent intent = new Intent(this.owner.aboutListener.context, InternalPreferenceActivity.class);
            this.owner.aboutListener.context.startActivity(intent);
        }
    }
}
