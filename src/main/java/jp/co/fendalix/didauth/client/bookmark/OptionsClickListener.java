/*
 * Acts on the option picked in the long-press dialog. Rename opens an edit dialog prefilled with
 * the current title, which TitleEditListener handles; delete opens a confirmation, which
 * DeleteConfirmListener handles. Both follow-up listeners read bookmarkId, title, and the activity
 * and adapter through this object's package-private fields.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;

final class OptionsClickListener implements DialogInterface.OnClickListener {
    final int bookmarkId;
    final String title;
    final ItemLongClickListener longClickListener;
    private CharSequence[] options;

    OptionsClickListener(ItemLongClickListener itemLongClickListener, CharSequence[] aItems, String aTitle, int aBookmarkId) {
        longClickListener = itemLongClickListener;
        options = aItems;
        title = aTitle;
        bookmarkId = aBookmarkId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The choice is found by comparing its label with the string resources rather than by
        // index, so it does not depend on the order of the items array; a label that matches
        // neither does nothing.
        String selectedItem = options[which].toString();

        if (selectedItem.equals(longClickListener.activity.getString(R.string.BOOKMARK_MANAGER_CHANGE_TITLE))) {
            @SuppressLint("InflateParams")
            View layout = longClickListener.activity.getLayoutInflater().inflate(R.layout.bookmark_add_view, null);
            EditText titleEditText = (EditText) layout.findViewById(R.id.titleEditText);
            titleEditText.setText(title);
            // Places the text cursor at the end of the prefilled title.
            titleEditText.setSelection(titleEditText.getText().length());
            DialogHelper.newAlertBuilder(longClickListener.activity).
                    setTitle(R.string.BOOKMARK_MANAGER_CHANGE_TITLE).setView(layout).
                    setPositiveButton(android.R.string.ok, new TitleEditListener(this, layout)).
                    setNegativeButton(android.R.string.cancel, null).show();
        } else if (selectedItem.equals(longClickListener.activity.getString(R.string.BOOKMARK_MANAGER_DELETE))) {
            // The confirmation message has the title formatted into it; cancel in either dialog
            // has no listener and only closes the dialog.
            DialogHelper.newAlertBuilder(longClickListener.activity).
                    setTitle(R.string.BOOKMARK_MANAGER_DELETE).
                    setMessage(longClickListener.activity.getString(R.string.BOOKMARK_MANAGER_DELETE_CONFIRM, title)).
                    setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this)).
                    setNegativeButton(android.R.string.cancel, null).show();
        }
    }
}
