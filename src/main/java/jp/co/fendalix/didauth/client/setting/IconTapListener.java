/*
 * Counts taps on the about dialog's icon. Every tenth tap closes that dialog and opens a
 * text-input dialog, whose OK button is handled by InternalUnlockListener.
 */
package jp.co.fendalix.didauth.client.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.common.DialogHelper;

final class IconTapListener implements View.OnClickListener
{
    /**
     * Package-private so InternalUnlockListener can reach the context through it.
     */
    final AboutClickListener aboutListener;

    private AlertDialog dialog;

    private int tapCount;

    IconTapListener(AboutClickListener aboutListener, AlertDialog dialog)
    {
        this.aboutListener = aboutListener;
        this.dialog = dialog;
        this.tapCount = 0;
    }

    @Override
    public final void onClick(View v)
    {
        this.tapCount++;

        // 10回タップされたら入力ダイアログを表示する。
        if (10 <= this.tapCount)
        {
            // The count restarts at zero, so another ten taps are needed before the input dialog
            // opens again.
            this.tapCount = 0;

            this.dialog.dismiss();

            // Built from the same context and handed to InternalUnlockListener, which reads its
            // text when OK is pressed.
            EditText input = new EditText(this.aboutListener.context);

            DialogHelper.newAlertBuilder(this.aboutListener.context)
                    .setTitle("Enter")
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new InternalUnlockListener(this, input))
                    .show();
        }
    }
}
