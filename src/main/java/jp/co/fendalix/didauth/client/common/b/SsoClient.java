/*
 * XML counterpart of the REST client. Each operation fills an XML template with the device
 * description from deviceInfo and the XML-escaped arguments, then posts it as text/xml to an
 * action path under host and path, with no Accept-Language header. A 200 response is not enough
 * for success: the status element must also equal okStatus. Otherwise its value and the error
 * message element become a ServerError. Values are read by parseXmlTag, which reparses the whole
 * body on each call, so the order of the lookups does not matter. All failures reach the caller as
 * WrappedException.
 */
package jp.co.fendalix.didauth.client.common.b;

import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SSO API クライアント.<br>
 */
public final class SsoClient extends ApiBase {

	/*
	 * デバイス情報フォーマット.
	 */
	private static final String deviceInfoFormat = android.support.v4.b.a_2.a("EGJlbrQu5LcVmT8PRweohwaedpDxefKpHjcjbFdauGzeex6nrYs42Y2fXLrVefR09mz3uvIOInMSiy0U6auuh6rgwY9al6Bipi+8NhrbyqU9cB0tHT+QYJkcJ1HW9P7CAwp2JCuyTz1r2DdD6jLhug==", "H4XLbeam/6j+7lGS");

	/*
	 * 登録リクエスト XML フォーマット.
	 */
	private static final String registerFormat = android.support.v4.b.a_2.a("EGJlbrQu5LeCjRCSNWAM+5DO51/OFSyOSJHpj7f7fpnPhNl4A3pDrbBAF4qdSf0zXHLgIjLEZGPJE+wdPgbPfl13HXxa6vwLMUeo/+WzQRWjEw/zkfy8JyNkPfDDAV0XtUB2gcBDSHUno0iqV166SMpobEm6VUx2TwwE1WzdClEn9G3fghS2IfyfF710yCLg", "H4XLbeam/6j+7lGS");

	/*
	 * 詳細登録リクエスト XML フォーマット.
	 */
	private static final String registerDetailFormat = android.support.v4.b.a_2.a("EGJlbrQu5LcSYjTbf83nvfuEKo5kgZe1xMKU67NamXnOF3P8UWDtNzhTEMBvCxxehe4opmXFECK0IJa9jXm3IN8YIL8k+bjjtcwu/gzyfxT73xNeLFlRjSGfpsU7nTmET+RhG6AxX0M8UEVo+DMA5I3FNa2bhVdz7qL2tkrwDMrbZLI1/3svvfMTU5acf5I7577Hz8lWbSERNpcJOrRFNPyfF710yCLg", "H4XLbeam/6j+7lGS");

	/*
	 * ログインリクエスト XML フォーマット.
	 */
	private static final String loginFormat = android.support.v4.b.a_2.a("EGJlbrQu5LeCjRCSNWAM+5DO51/OFSyOSJHpj7f7fpnPhNl4A3pDrbBAF4qdSf0zXHLgIjLEZGPJE+wdPgbPfl13HXxa6vwLMUeo/+WzQRVEpY8/8eaxd9TgpJ6ffG6WwwGT+9EWztZij21skWRMVXA+UZ1p5Jwtco19zKzV1jGw7Sr7EkQpAxRSbEhCGVO9k0KVoIrvNxc=", "H4XLbeam/6j+7lGS");

	/*
	 * ロック状態リクエスト XML フォーマット.
	 */
	private static final String lockStateFormat = android.support.v4.b.a_2.a("EGJlbrQu5LeCjRCSNWAM+5DO51/OFSyOSJHpj7f7fpnPhNl4A3pDrbBAF4qdSf0zXHLgIjLEZGPJE+wdPgbPfl13HXxa6vwLMUeo/+WzQRXnSFrb063g5NNtxHsogPIx3EUHaKauHqn3HOAzJpgUUOtRYKlGI+c54/yGmcntYO6Few8+YONEWMAHmGIDjKNg/J8XvXTIIuA=", "H4XLbeam/6j+7lGS");

	/*
	 * セッションタグ.
	 */
	private static final String sessionTag = android.support.v4.b.a_2.a("EGJlbrQu5LcqtgKv9OnR6coU8KKiUO0ia9g3Q+oy4bo=", "H4XLbeam/6j+7lGS");

	/*
	 * ステータスタグ.
	 */
	private static final String statusTag = android.support.v4.b.a_2.a("EGJlbrQu5LeylsdPdtYlGHGBWBs3xMjNJ3CIqoS3f9M=", "H4XLbeam/6j+7lGS");

	/*
	 * デバイス ID タグ.
	 */
	private static final String deviceIdTag = android.support.v4.b.a_2.a("EGJlbrQu5LdBx3als1IJkqtRcaAhmTRPdlcmVL7s6H78nxe9dMgi4A==", "H4XLbeam/6j+7lGS");

	/*
	 * ログイントークンタグ.
	 */
	private static final String loginTokenTag = android.support.v4.b.a_2.a("EGJlbrQu5LcshNEBCl7EQcTlcZoFqatxEaJNtUXD8Xg=", "H4XLbeam/6j+7lGS");

	/*
	 * ロック状態タグ.
	 */
	private static final String lockStateTag = android.support.v4.b.a_2.a("EGJlbrQu5LfSITm3xmuj6Tn6EoNiwgijKd9DE6Dmbfg=", "H4XLbeam/6j+7lGS");

	/*
	 * エラーメッセージタグ.
	 */
	private static final String errorMessageTag = android.support.v4.b.a_2.a("EGJlbrQu5Lc+Ding19bqIhkC2rBf6hQefNp2+YzlEauTQpWgiu83Fw==", "H4XLbeam/6j+7lGS");

	/*
	 * 正常を示すステータス.
	 */
	private static final String okStatus = android.support.v4.b.a_2.a("EGJlbrQu5LdodwFrAUDPRZ6YasG3ADyu", "H4XLbeam/6j+7lGS");

	/*
	 * ロック状態を示す値.
	 */
	private static final String lockedValue = android.support.v4.b.a_2.a("EGJlbrQu5LetB7E51Xu+lYG1LHrklr/5/J8XvXTIIuA=", "H4XLbeam/6j+7lGS");

	/*
	 * コンストラクタ.<br>
	 */
	public SsoClient() {
		super();
	}

	/*
	 * デバイス情報を取得します.<br>
	 * @return デバイス情報
	 */
	private static Object deviceInfo() {

		// Each device value is XML-escaped before it goes into the XML template, just as
		// the user inputs do below.
		final String osVersion = StringEscapeUtils.escapeXml10(Build.VERSION.RELEASE);
		// Build.MODEL, Build.ID and the locale are all read from the running device; none of them
		// comes from the caller.
		final String modelName = StringEscapeUtils.escapeXml10(Build.MODEL);
		final String buildId = StringEscapeUtils.escapeXml10(Build.ID);
		// Locale.toString gives forms such as ja_JP, or only the language code when no country is
		// set.
		final String locale = StringEscapeUtils.escapeXml10(Locale.getDefault().toString());

		// The template takes four slots in the order OS version, model, build id, locale. The
		// return type is Object, but the value is a String, and each %s caller formats it through
		// toString.
		return String.format(deviceInfoFormat, osVersion, modelName, buildId, locale);
	}

	/*
	 * XML から指定タグの最初のテキストを取り出します.<br>
	 */
	private static String parseXmlTag(final String xml, final String tagName) throws WrappedException {
		// The reader is declared outside the try so that the finally block can close it.
		// StringReader.close throws nothing, so it needs no try of its own.
		StringReader reader = null;

		try {
			final XmlPullParser parser = Xml.newPullParser();
			reader = new StringReader(xml);
			parser.setInput(reader);

			// The loop scans forward to the first start tag with an exactly matching name, at any
			// depth. If the end of the document is reached first, the tag is missing, and that is
			// reported as an IOException with the message "startTag not found".
			int eventType = parser.getEventType();
			while (true) {
				if (XmlPullParser.END_DOCUMENT == eventType) {
					throw new WrappedException(new IOException("startTag not found"));
				} else if ((XmlPullParser.START_TAG == parser.getEventType()) && parser.getName().equals(tagName)) {
					// nextText throws XmlPullParserException if the element holds child elements
					// instead of plain text. The text it returns is also passed through
					// unescapeXml.
					return StringEscapeUtils.unescapeXml(parser.nextText());
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException ex) {

			throw new WrappedException(ex);

		} catch (IOException ex) {

			throw new WrappedException(ex);

		} finally {

			if (null != reader) {
				reader.close();
			}
		}
	}

	/**
	 * デバイス登録を行います.<br>
	 * @param protocol プロトコル
	 * @param ssoHost SSO サーバーホスト
	 * @param ssoPath SSO サーバーパス
	 * @param userId ユーザ ID
	 * @param password パスワード
	 * @return 登録結果
	 */
	public static SsoResult register(
			final String protocol,
			final String ssoHost,
			final String ssoPath,
			final String userId,
			final String password) throws WrappedException {

		// The action name is appended after the caller's path, so a path of "p" produces a request
		// to /p/doSmartphoneIdRegister on the host.
		final String url = String.format(
				"%s://%s/%s/doSmartphoneIdRegister",
				protocol,
				ssoHost,
				ssoPath);
		// The device description is already escaped, so it is inserted as is. The user id and
		// password are escaped here, in that slot order.
		final String requestBody = String.format(registerFormat, deviceInfo(), StringEscapeUtils.escapeXml10(userId), StringEscapeUtils.escapeXml10(password));
		final HttpResponse response = post(url, requestBody, "text/xml", null);
		final SsoResult result = new SsoResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String body = readBody(response);
			// The session id is read before the status is checked, so a response without the
			// session tag fails even when it reports an error.
			result.sessionId = parseXmlTag(body, sessionTag);
			final String status = parseXmlTag(body, statusTag);
			// status is never null here, because parseXmlTag throws when the tag is missing
			// instead of returning null.
			if (okStatus.equals(status)) {
				// deviceId is set only on success; loginToken and locked stay at their defaults.
				result.deviceId = parseXmlTag(body, deviceIdTag);
			} else {
				final String errorMessage = parseXmlTag(body, errorMessageTag);
				// The server's status string itself becomes the ServerError code.
				throwServerError(status, errorMessage);
			}
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		return result;
	}

	/**
	 * デバイス登録を行います.<br>
	 * @param protocol プロトコル
	 * @param ssoHost SSO サーバーホスト
	 * @param ssoPath SSO サーバーパス
	 * @param userId ユーザ ID
	 * @param password パスワード
	 * @param deviceNumber デバイス番号
	 * @param properties プロパティ
	 * @return 登録結果
	 */
	public static SsoResult register(
			final String protocol,
			final String ssoHost,
			final String ssoPath,
			final String userId,
			final String password,
			final String deviceNumber,
			final String properties) throws WrappedException {

		final String url = String.format(
				"%s://%s/%s/doSmartphoneIdRegister",
				protocol,
				ssoHost,
				ssoPath);
		// The five slots are filled in this order: device info, user id, password, device number,
		// properties. Unlike the short overload, this one never reads a device id, so only
		// sessionId is set on success.
		final String requestBody = String.format(
				registerDetailFormat,
				deviceInfo(),
				StringEscapeUtils.escapeXml10(userId),
				StringEscapeUtils.escapeXml10(password),
				StringEscapeUtils.escapeXml10(deviceNumber),
				StringEscapeUtils.escapeXml10(properties));
		final HttpResponse response = post(url, requestBody, "text/xml", null);
		final SsoResult result = new SsoResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String body = readBody(response);
			result.sessionId = parseXmlTag(body, sessionTag);
			final String status = parseXmlTag(body, statusTag);
			if (!okStatus.equals(status)) {
				final String errorMessage = parseXmlTag(body, errorMessageTag);
				throwServerError(status, errorMessage);
			}
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		return result;
	}

	/**
	 * ログイントークンを取得します.<br>
	 * @param protocol プロトコル
	 * @param host サーバーホスト
	 * @param path サーバーパス
	 * @param deviceId デバイス ID
	 * @param password パスワード
	 * @return ログイン結果
	 */
	public static SsoResult login(
			final String protocol,
			final String host,
			final String path,
			final String deviceId,
			final String password) throws WrappedException {

		final String url = String.format(
				"%s://%s/%s/doSmartphoneLogin",
				protocol,
				host,
				path);
		// This request authenticates with the device id and password instead of a user id.
		final String requestBody = String.format(loginFormat, deviceInfo(), StringEscapeUtils.escapeXml10(deviceId), StringEscapeUtils.escapeXml10(password));
		final HttpResponse response = post(url, requestBody, "text/xml", null);

		final SsoResult result = new SsoResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String body = readBody(response);
			result.sessionId = parseXmlTag(body, sessionTag);
			final String status = parseXmlTag(body, statusTag);
			if (okStatus.equals(status)) {
				// The token is returned as read from the XML, without building a URL as the REST
				// client does.
				result.loginToken = parseXmlTag(body, loginTokenTag);
			} else {
				final String errorMessage = parseXmlTag(body, errorMessageTag);
				throwServerError(status, errorMessage);
			}
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		return result;
	}

	/**
	 * This method always throws; callers reach it only from the branch where the status is not OK.
	 */
	private static void throwServerError(final String errorCode, final String errorMessage) throws WrappedException {
		throw new WrappedException(new ServerError(errorCode, errorMessage));
	}

	/**
	 * ユーザーの端末ロック状態を取得します.<br>
	 * @param protocol プロトコル
	 * @param host サーバーホスト
	 * @param path サーバーパス
	 * @param loginToken ログイントークン
	 * @param deviceId デバイス ID
	 * @return ロック状態結果
	 */
	public static SsoResult lockState(
			final String protocol,
			final String host,
			final String path,
			final String loginToken,
			final String deviceId) throws WrappedException {

		// The action is chosen with the lockstate query parameter on the shared doSmartphone path,
		// not by a separate path.
		final String url = String.format(
				"%s://%s/%s/doSmartphone?action=lockstate",
				protocol,
				host,
				path);
		// The slots are filled in this order: device info, login token, device id. This assumes
		// the token from an earlier login call.
		final String requestBody = String.format(lockStateFormat, deviceInfo(), StringEscapeUtils.escapeXml10(loginToken), StringEscapeUtils.escapeXml10(deviceId));
		final HttpResponse response = post(url, requestBody, "text/xml", null);
		final SsoResult result = new SsoResult();
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			final String body = readBody(response);
			result.sessionId = parseXmlTag(body, sessionTag);
			final String status = parseXmlTag(body, statusTag);
			if (okStatus.equals(status)) {
				final String lockState = parseXmlTag(body, lockStateTag);
				// locked is true only on an exact, case-sensitive match with lockedValue.
				result.locked = lockState.equals(lockedValue);
			} else {
				final String errorMessage = parseXmlTag(body, errorMessageTag);
				throwServerError(status, errorMessage);
			}
			break;
		default:
			throwStatusError(statusCode);
			break;
		}
		// On success, sessionId and locked are set; deviceId and loginToken stay null.
		return result;
	}

}
