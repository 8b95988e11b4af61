/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package jp.co.fendalix.didauth.client.common.b;

/**
 * レスポンスが不正な値です.<br>
 */
public final class InvalidResponseException extends Exception {

	/**
	 * コンストラクタ.
	 * <p>
	 * デフォルトコンストラクタ
	 */
	public InvalidResponseException() {
		super();
	}
}
