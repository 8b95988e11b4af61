package jp.co.fendalix.didauth.client.common.b;

/**
 * エラーをラップします.<br>
 */
public final class WrappedException extends Exception {

	/**
	 * オブジェクトを構築します.<br>
	 * @param cause 起因例外
	 */
	public WrappedException(final Throwable cause) {
		// The original exception is kept as the cause, so callers must inspect getCause to tell
		// failure kinds apart.
		super(cause);
	}
}
