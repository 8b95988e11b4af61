/*
 * Handles the OK button of the delete confirmation: deletes the bookmark chosen in
 * OptionsClickListener through the activity's database, then refreshes the shared list adapter.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private OptionsClickListener optionsListener;

    DeleteConfirmListener(final OptionsClickListener ol) {
        optionsListener = ol;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        optionsListener.longClickListener.activity.database.deleteBookmark(optionsListener.bookmarkId);
        BookmarkActivity.refreshList(optionsListener.longClickListener.adapter);
    }
}
