/*
 * Forwards a click on the add-bookmark button to the browser screen, which opens the add-bookmark
 * dialog.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;

/**
 * ブックマーク追加ボタンクリック時にトリガーされるイベントリスナです。
 */
final class AddBookmarkClickListener implements View.OnClickListener {

	private BrowserActivity activity;

	AddBookmarkClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showAddBookmarkDialog();
	}
}
