/*
 * Handles the reload button by calling the activity's loadWithSessionId instead of the WebView's
 * own reload.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;

/**
 * リロードボタンクリック時にトリガーされるイベントリスナです。
 */
final class RefreshClickListener implements View.OnClickListener {

	private BrowserActivity activity;

	RefreshClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.loadWithSessionId();
	}
}
