/*
 * Switches the WebView between desktop and mobile rendering when the desktop-site entry is
 * confirmed. It flips the activity's desktopSiteRequested flag. It then sets a fixed desktop user
 * agent with a wide viewport, or null to restore the default agent. Finally it rebuilds the side
 * menu and reloads the URL given at construction.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.DialogInterface;

/**
 * 「デスクトップ用サイトを表示」リストクリック時にトリガーされるリスナーです。
 */
final class DesktopSiteDialogListener implements DialogInterface.OnClickListener {

	private BrowserActivity activity;
	/**
	 * Page loaded after the switch, fixed when the dialog is built.
	 */
	private String url;

	DesktopSiteDialogListener(BrowserActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// フラグを反転
		activity.desktopSiteRequested = !activity.desktopSiteRequested;

		if (activity.desktopSiteRequested) {

			// PCユーザーエージェントを設定
			String desktopSiteUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.138 Safari/537.36";
			// Settings are changed before loadUrl so the reload is requested with the new user
			// agent.
			activity.webView.getSettings().setUserAgentString(desktopSiteUserAgent);
			activity.webView.getSettings().setUseWideViewPort(true);
		}
		else {

			// デフォルトのユーザーエージェントを設定
			activity.webView.getSettings().setUserAgentString(null);
			activity.webView.getSettings().setUseWideViewPort(false);
		}

		activity.populateSideMenu();
		activity.webView.loadUrl(url);
	}
}
