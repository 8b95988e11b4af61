/*
 * Clears browser data chosen from the side menu once its confirmation dialog is accepted. The
 * scope is fixed at construction. The CACHE case only clears the cache. The cookie case and every
 * other scope also reset cookies and WebView data and then close the drawer.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;

import jp.co.fendalix.didauth.client.R;

/**
 * サイドメニューを介してブラウザデータの削除をする場合に
 * トリガーされるイベントリスナです。
 */
final class ClearDataDialogListener implements DialogInterface.OnClickListener {

	private BrowserActivity activity;
	private ClearScope scope;

	ClearDataDialogListener(BrowserActivity activity, ClearScope scope) {
		this.activity = activity;
		this.scope = scope;
	}

	/**
	 * Shared by COOKIES_AND_SITE_DATA and the default branch; ends by calling onResume so the
	 * activity runs its resume logic again after the data is gone.
	 */
	private void clearBrowsingData() {
		android.support.v4.b.a_2.removeAllCookies(activity);
		// WebViewデータを削除
		activity.webView.clearFormData();
		activity.webView.clearSslPreferences();
		activity.onResume();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		switch (scope) {

			// キャッシュのみ削除
			case CACHE:
				// Passing true also deletes disk cache files; this branch leaves the drawer open.
				activity.webView.clearCache(true);
				break;

			// Cookie/サイトデータ削除
			case COOKIES_AND_SITE_DATA:
				clearBrowsingData();
				drawerLayout.closeDrawers();
				break;

			// 全てのデータ削除
			default:
				activity.webView.clearCache(true);
				clearBrowsingData();
				drawerLayout.closeDrawers();
				break;
		}
	}
}
