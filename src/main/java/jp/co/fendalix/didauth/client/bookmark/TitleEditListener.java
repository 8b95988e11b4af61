/*
 * Saves the title typed in the rename dialog for the chosen bookmark, then refreshes the shared
 * list adapter.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.R;

final class TitleEditListener implements DialogInterface.OnClickListener {
    private OptionsClickListener optionsListener;
    private View view;

    TitleEditListener(final OptionsClickListener ol, final View aLayout) {
        optionsListener = ol;
        view = aLayout;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Reads the text from the EditText in the dialog layout that OptionsClickListener built.
        String title = ((EditText) view.findViewById(R.id.titleEditText)).getText().toString();
        // Keep the old title when the new one is empty
        if (android.support.v4.b.a_2.isEmpty(title)) {
            title = optionsListener.title;
        }
        // The update runs even when the title is unchanged or was set back to the old one.
        optionsListener.longClickListener.activity.database.updateTitle(optionsListener.bookmarkId, title);
        BookmarkActivity.refreshList(optionsListener.longClickListener.adapter);
    }
}
