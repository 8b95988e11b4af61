/*
 * Checked exception that PasscodeStore.verifyPasscode throws when no passcode has been stored yet.
 */
package jp.co.fendalix.didauth.client.common.lock;

/**
 * パスコードが未だ設定されていない場合に発生します。
 */
public final class PasscodeNotSetException extends Exception {

	/**
	 * インスタンスを構築します。
	 * 
	 * @param detailMessage 例外のメッセージ
	 */
	public PasscodeNotSetException(String detailMessage) {
		super(detailMessage);
	}
}
