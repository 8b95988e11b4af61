/*
 * Moves the browser's WebView one step back in its history when the back button is clicked.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;

/**
 * 戻るボタンクリック時にトリガーされるイベントリスナです。
 */
final class BackClickListener implements View.OnClickListener {

	private BrowserActivity activity;

	BackClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goBack();
	}
}
