package jp.co.fendalix.didauth.client.common.b;

/**
 * 不明な例外.<br>
 */
public final class UnknownException extends Exception {

	/**
	 * コンストラクタ.
	 * <p>
	 * デフォルトコンストラクタ
	 */
	public UnknownException() {
		// Carries no message or cause; the type alone signals the condition.
		super();
	}
}
