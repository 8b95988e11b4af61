package jp.co.fendalix.didauth.client.common.b;

/**
 * 認証サーバーエラー.<br>
 */
public final class ServerError extends Exception {

	/**
	 * エラーコード.<br>
	 */
	public String code;

	/**
	 * エラーメッセージ.<br>
	 */
	public String message;

	/**
	 * オブジェクトを構築します.
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public ServerError(final String code, final String message) {
		// Both fields are public and non-final, so holders can overwrite them.
		this.code = code;
		this.message = message;
	}
}
