/*
 * Moves the browser's WebView one step forward in its history when the forward button is clicked.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;

/**
 * 進むボタンクリック時にトリガーされるイベントリスナです。
 */
final class ForwardClickListener implements View.OnClickListener {

	private BrowserActivity activity;

	ForwardClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goForward();
	}
}
