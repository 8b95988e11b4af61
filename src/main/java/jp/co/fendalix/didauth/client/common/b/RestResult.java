package jp.co.fendalix.didauth.client.common.b;

/**
 * REST API 実行結果.<br>
 */
public final class RestResult extends ApiResult {

	/**
	 * コンストラクタ.
	 * <p>
	 * デフォルトコンストラクタ
	 */
	public RestResult() {
		// Adds no fields; REST results use only those inherited from ApiResult.
		super();
	}
}
