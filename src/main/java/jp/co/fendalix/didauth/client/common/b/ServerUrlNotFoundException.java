/*
 * Checked exception whose message is always the fixed emsg text; it never carries a cause.
 */
package jp.co.fendalix.didauth.client.common.b;

/**
 * サーバーURL が見つかりません.
 */
public final class ServerUrlNotFoundException extends Exception {

	/*
	 * エラーメッセージ.
	 */
	private static final String emsg = String.format("SSO Server URL not found.");

	/**
	 * オブジェクトを構築します.<br>
	 */
	public ServerUrlNotFoundException() {
		super(emsg);
	}
}
