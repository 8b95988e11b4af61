/*
 * Passes the WebView's page-load progress, from 0 to 100, straight to the activity's top progress
 * bar.
 */
package jp.co.fendalix.didauth.client.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * ページの読み込み中にページ先頭のプログレスバーの進捗を制御するクラスです。
 */
final class ProgressChromeClient extends WebChromeClient {

	private BrowserActivity activity;

	ProgressChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * ページの進捗状況が変化した時に呼び出されます。
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}
