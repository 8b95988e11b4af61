/*
 * JSON counterpart of the SSO client. Each public operation fills a JSON template with escaped
 * user values and posts it to the same /proxy/REST/smartphone endpoint on the given host,
 * forwarding the language code as Accept-Language. Only HTTP 200 produces a RestResult, with
 * fields read from the top-level JSON object and its nested result object. Some statuses carry an
 * error body, which throwServerError turns into a ServerError. Every other status, and every parse
 * failure or missing key, ends in a WrappedException, so a result is never returned half filled.
 */
package jp.co.fendalix.didauth.client.common.b;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST クライアント.<br>
 */
public final class RestClient extends ApiBase {

	/*
	 * 登録リクエスト JSON フォーマット.
	 */
	private static final String registerRequestFormat = android.support.v4.b.a_2.a("EGJlbrQu5Leo2YQftXGXY3I6sOTMaSa1Dw8mA4dK4LAfjdFc1qjKQkaxv8OcvhjWMFAV3Ahgh+mcwF0GZSlZZQcppy31Blqn1Fra+lEi5t+Cor7xBGQtUOhdqeJUatO9zpREMQVU3it9ZeqtGUIUTaopIedodWpvk0KVoIrvNxc=", "H4HVyidr/8a+8tVX");

	/*
	 * ログインリクエスト JSON フォーマット.
	 */
	private static final String loginRequestFormat = android.support.v4.b.a_2.a("EGJlbrQu5Leo2YQftXGXY3I6sOTMaSa1Dw8mA4dK4LD/QR2eHiFPR3Bn6imyvO4wu6gCBEIX6d6Bz1GnH47VV5APmzhyDUtFs/RfDlJgNEJg0DXxrQzTbNoBxb1ek2ruX89E1FPkVNw=", "H4HVyidr/8a+8tVX");

	/*
	 * 認証リクエスト JSON フォーマット.
	 */
	private static final String authRequestFormat = android.support.v4.b.a_2.a("EGJlbrQu5Hpm2ULreQIBA6P6eBCLqVl3Db1xY9aR4NInKolIAddWBJhTqmg5eMIWKQPJ1Ignf+rtfGXR/RBUaTs3J7vioynN0RUFGwq5+JU8utabOFNAONS9x6I3zMdPge35P3s5g372dwm7fUtf4Q==", "H4HVyidr/8a+8tVX");

	/*
	 * セッションタグ.
	 */
	private static final String sessionTag = android.support.v4.b.a_2.a("EGJlbrQu5LcqtgKv9OnR6coU8KKiUO0ia9g3Q+oy4bo=", "H4HVyidr/8a+8tVX");

	/*
	 * 結果オブジェクトタグ.
	 */
	private static final String resultObjectTag = android.support.v4.b.a_2.a("EGJlbrQu5Lc7hZ31rRsjNqj/rtd2LFoQa9g3Q+oy4bo=", "H4HVyidr/8a+8tVX");

	/*
	 * SSO URL 用トークンタグ.
	 */
	private static final String urlTag = android.support.v4.b.a_2.a("EGJlbrQu5LejrpwEQ/A44pj7wgR0TZy2vVOpI0ZWtzbDgayOmwdm4A==", "H4HVyidr/8a+8tVX");

	/*
	 * ステータスタグ.
	 */
	private static final String statusTag = android.support.v4.b.a_2.a("EGJlbrQu5LfOrqNQQLiGkIxRAzWwryQcOZHHNQtaKcc=", "H4HVyidr/8a+8tVX");

	/*
	 * エラーオブジェクトタグ.
	 */
	private static final String errorObjectTag = android.support.v4.b.a_2.a("EGJlbrQu5Le+tA6X0bpBUrKDV/lGifjq/J8XvXTIIuA=", "H4HVyidr/8a+8tVX");

	/*
	 * エラーコードタグ.
	 */
	private static final String errorCodeTag = android.support.v4.b.a_2.a("EGJlbrQu5LePbNi8TMLyiJn/HF1vjtPhk0KVoIrvNxc=", "H4HVyidr/8a+8tVX");

	/*
	 * エラーメッセージタグ.
	 */
	private static final String errorMessageTag = android.support.v4.b.a_2.a("EGJlbrQu5LdVclmp1wWTPQSDnhXXp1+ja9g3Q+oy4bo=", "H4HVyidr/8a+8tVX");

	/*
	 * ロック状態を示す値.
	 */
	private static final String lockedValue = android.support.v4.b.a_2.a("EGJlbrQu5LeW5WW7NoySXU6Z908fU4mc/J8XvXTIIuA=", "H4HVyidr/8a+8tVX");

	/*
	 * コンストラクタ.<br>
	 */
	public RestClient() {
		super();
	}

	/**
	 * ユーザーの認証を実行します.<br>
	 * <p>
	 * 正常に完了すると {@link RestResult} が戻ります。<br>
	 * エラーが発生した場合は {@link ServerError}・{@link org.apache.http.HttpException} 等をラップした {@link WrappedException} が送出されます。<br>
	 * @param protocol プロトコル
	 * @param ssoHost SSO サーバーホスト
	 * @param userId ユーザ ID
	 * @param password パスワード
	 * @param languageCode 言語コード
	 * @return 認証結果
	 */
	public static RestResult authenticate(
			final String protocol,
			final String ssoHost,
			final String userId,
			final String password,
			final String languageCode) throws WrappedException {

		// The protocol and host are joined with "://" and the fixed path is appended. The request
		// kind is not part of the URL; only the template in the body differs between the three
		// operations.
		final String url = String.format(
				"%s://%s/proxy/REST/smartphone",
				protocol,
				ssoHost);
		// authRequestFormat takes two %s slots, the user id first and then the password. Both go
		// through jsonText so that quotes and backslashes in them are escaped inside the JSON
		// text.
		final String requestBody = String.format(authRequestFormat, jsonText(userId), jsonText(password));
		final HttpResponse response = post(url, requestBody, "application/json", languageCode);

		final RestResult result = new RestResult();
		// The status code alone picks the branch, and the body is read only in the branches that
		// parse it.
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String body = readBody(response);
			JSONObject bodyJson;
			try {
				// A body that is not a JSON object ends here as a WrappedException around the
				// JSONException.
				bodyJson = new JSONObject(body);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			try {
				// getString and getJSONObject throw if a key is missing. The session id comes from
				// the top level, and the lock state comes from the nested result object.
				result.sessionId = bodyJson.getString(sessionTag);
				final JSONObject resultObject = bodyJson.getJSONObject(resultObjectTag);
				final String lockState = resultObject.getString(statusTag);
				// locked is true only on an exact, case-sensitive match with lockedValue; any
				// other status value leaves it false.
				result.locked = lockState.equals(lockedValue);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			break;
		case HttpStatus.SC_FORBIDDEN:
			// throwServerError always throws, so the break below is never reached and no result is
			// returned on a 403.
			throwServerError(response);
			break;
		default:
			// Any other status, including redirects and 5xx, ends as an HttpException wrapped in a
			// WrappedException.
			throwStatusError(statusCode);
			break;
		}
		// Reached only after a successful 200 parse; here sessionId and locked are set and
		// loginToken stays null.
		return result;
	}

	/**
	 * SSO ログインを実行します（Smartphone Rest API 経由）.<br>
	 * <p>
	 * 正常に完了すると {@link RestResult} が戻ります。<br>
	 * エラーが発生した場合は {@link ServerError}・{@link org.apache.http.HttpException} 等をラップした {@link WrappedException} が送出されます。<br>
	 * @param protocol プロトコル
	 * @param ssoHost SSO サーバーホスト
	 * @param ssoPath SSO サーバーパス
	 * @param userId ユーザ ID
	 * @param password パスワード
	 * @param languageCode 言語コード
	 * @return ログイン結果
	 */
	public static RestResult loginSso(
			final String protocol,
			final String ssoHost,
			final String ssoPath,
			final String userId,
			final String password,
			final String languageCode) throws WrappedException {

		// This is the same endpoint as authenticate; ssoPath is not part of it and is used only
		// when building the returned login URL.
		final String url = String.format(
				"%s://%s/proxy/REST/smartphone",
				protocol,
				ssoHost);
		final String requestBody = String.format(loginRequestFormat, jsonText(userId), jsonText(password));
		final HttpResponse response = post(url, requestBody, "application/json", languageCode);

		final RestResult result = new RestResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String json = readBody(response);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			try {
				result.sessionId = jsonObject.getString(sessionTag);
				final JSONObject resultObject = jsonObject.getJSONObject(resultObjectTag);
				// The device access token is read from the nested result object, not from the top
				// level.
				final String deviceAccessToken = resultObject.getString(urlTag);
				// loginToken holds the full login URL built from the token, not the bare token.
				result.loginToken = buildSsoUrl(protocol, ssoHost, ssoPath, deviceAccessToken);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			break;
		case HttpStatus.SC_FORBIDDEN:
			throwServerError(response);
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		return result;
	}

	/**
	 * ユーザーを登録または再登録します.<br>
	 * <p>
	 * 正常に完了すると {@link RestResult} が戻ります。<br>
	 * エラーが発生した場合は {@link ServerError}・{@link org.apache.http.HttpException} 等をラップした {@link WrappedException} が送出されます。<br>
	 * @param protocol プロトコル
	 * @param ssoHost SSO サーバーホスト
	 * @param ssoPath SSO サーバーパス
	 * @param userId ユーザ ID
	 * @param password パスワード
	 * @param deviceId デバイス ID
	 * @param deviceNumber デバイス番号
	 * @param languageCode 言語コード
	 * @return 登録結果
	 */
	public static RestResult registerDevice(
			final String protocol,
			final String ssoHost,
			final String ssoPath,
			final String userId,
			final String password,
			final String deviceId,
			final String deviceNumber,
			final String languageCode) throws WrappedException {

		final String url = String.format(
				"%s://%s/proxy/REST/smartphone",
				protocol,
				ssoHost);
		// The four slots are filled in this order: user id, password, device id, device number.
		// Each value is escaped by jsonText.
		final String requestBody = String.format(
				registerRequestFormat,
				jsonText(userId),
				jsonText(password),
				jsonText(deviceId),
				jsonText(deviceNumber));
		final HttpResponse response = post(url, requestBody, "application/json", languageCode);

		final RestResult result = new RestResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String json = readBody(response);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			try {
				result.sessionId = jsonObject.getString(sessionTag);
				final JSONObject resultObject = jsonObject.getJSONObject(resultObjectTag);
				final String deviceAccessToken = resultObject.getString(urlTag);
				result.loginToken = buildSsoUrl(protocol, ssoHost, ssoPath, deviceAccessToken);
			} catch (JSONException ex) {
				throw new WrappedException(ex);
			}
			break;
		// Unlike the other two operations, registration also treats 402 and 409 as server errors
		// and reads their bodies, instead of reporting only the status code.
		case HttpStatus.SC_PAYMENT_REQUIRED:
		case HttpStatus.SC_FORBIDDEN:
		case HttpStatus.SC_CONFLICT:
			throwServerError(response);
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		return result;
	}

	/**
	 * JSONObject.quote adds surrounding double quotes and escapes the content, and the substring
	 * removes those two quotes. For example, the input a"b gives "a\"b" from quote and a\"b from
	 * this method. A null input returns null, which String.format writes as the text null.
	 */
	private static String jsonText(final String value) {
		if (null == value) {
			return null;
		}
		final String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * The token is put into the query string exactly as received, with no URL encoding here.
	 */
	private static String buildSsoUrl(final String protocol, final String ssoHost, final String ssoPath, final String deviceAccessToken) {
		return String.format(
				"%s://%s/sso/%s/login.xhtml?deviceAccessToken=%s",
				protocol,
				ssoHost,
				ssoPath,
				deviceAccessToken);
	}

	/**
	 * The error body is expected to hold a nested error object with a code and a message. A body
	 * that cannot be parsed, or that lacks those keys, ends as a WrappedException around the
	 * JSONException instead of a ServerError.
	 */
	private static void throwServerError(final HttpResponse response) throws WrappedException {

		final String errorCode;
		final String errorMessage;
		final String json = readBody(response);
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException ex) {
			throw new WrappedException(ex);
		}
		try {
			final JSONObject errorObject = jsonObject.getJSONObject(errorObjectTag);
			errorCode = errorObject.getString(errorCodeTag);
			errorMessage = errorObject.getString(errorMessageTag);
		} catch (JSONException ex) {
			throw new WrappedException(ex);
		}
		// This is reached only when both fields were read, so the code and message of the
		// ServerError are never null here.
		throw new WrappedException(new ServerError(errorCode, errorMessage));
	}

}
