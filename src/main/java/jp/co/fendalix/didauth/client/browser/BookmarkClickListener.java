/*
 * Opens the bookmark screen with request code 0 when the bookmark button is clicked, so its result
 * is delivered back to the host browser activity.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.Intent;
import android.view.View;

import jp.co.fendalix.didauth.client.bookmark.BookmarkActivity;

/**
 * ブックマークボタンクリック時にトリガーされるイベントリスナです。
 */
final class BookmarkClickListener implements View.OnClickListener {

	private BrowserActivity activity;

	BookmarkClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, BookmarkActivity.class), 0);
	}
}
