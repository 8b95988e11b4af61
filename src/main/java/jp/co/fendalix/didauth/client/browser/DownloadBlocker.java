/*
 * Handles every download the WebView starts by showing a restriction toast and nothing else. All
 * of the callback's arguments are ignored, and no file is fetched.
 */
package jp.co.fendalix.didauth.client.browser;

import android.webkit.DownloadListener;
import android.widget.Toast;

import jp.co.fendalix.didauth.client.R;

/**
 * ファイルダウンロードを防ぐためのクラスです。
 */

final class DownloadBlocker implements DownloadListener {

	private BrowserActivity activity;

	DownloadBlocker(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		// トースト表示
		Toast.makeText(activity, R.string.BROWSER_DOWNLOAD_RESTRICTED, Toast.LENGTH_LONG).show();
	}
}
