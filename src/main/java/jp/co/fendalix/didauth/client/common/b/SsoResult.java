package jp.co.fendalix.didauth.client.common.b;

/**
 * SSO API 実行結果.<br>
 */
public final class SsoResult extends ApiResult {

	/**
	 * デバイス ID.<br>
	 */
	public String deviceId;
}
