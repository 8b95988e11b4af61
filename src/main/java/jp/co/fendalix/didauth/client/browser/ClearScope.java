/*
 * Lists how much browser data a clear request removes; ClearDataDialogListener handles ALL in its
 * default branch.
 */
package jp.co.fendalix.didauth.client.browser;

/**
 * ブラウザキャッシュクリアのスコープを定義します。
 */
enum ClearScope {
	CACHE, COOKIES_AND_SITE_DATA, ALL
}
