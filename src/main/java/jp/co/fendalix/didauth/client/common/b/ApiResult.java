package jp.co.fendalix.didauth.client.common.b;

/**
 * API 実行結果.<br>
 */
public abstract class ApiResult {

	/**
	 * ログイントークン（REST API では SSO ログイン URL）.<br>
	 */
	public String loginToken;

	/**
	 * セッション ID.<br>
	 */
	public String sessionId;

	/**
	 * ロック状態.<br>(true = ロック中)
	 */
	public boolean locked;

	/**
	 * コンストラクタ.
	 * <p>
	 * デフォルトコンストラクタ
	 */
	public ApiResult() {
		// Fields start as null and false; each client fills only those its call returns.
		super();
	}
}
