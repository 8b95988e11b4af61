/*
 * Base class for the API clients: subclasses call post to send a string body over HTTP, check the
 * status code themselves, and then call readBody or throwStatusError. Each call builds its own
 * HTTP client, so no connection or state is shared between requests. Every network, encoding and
 * read failure reaches the caller as a WrappedException holding the original cause, so callers
 * need to handle only one checked type.
 */
package jp.co.fendalix.didauth.client.common.b;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * API クライアント基底クラス.<br>
 */
public abstract class ApiBase {

	/*
	 * ログ.
	 */
	private static final String logTag = ApiBase.class.getSimpleName();

	/*
	 * 接続タイムアウト（10秒）.
	 */
	private static final int connectionTmoutMsec = 10000;

	/*
	 * コンストラクタ.<br>
	 */
	public ApiBase() {
		super();
	}

	/*
	 * コンテンツを読み込んで取り出します.<br>
	 * @param response HTTP レスポンス
	 * @return コンテンツ文字列
	 */
	protected static String readBody(final HttpResponse response) throws WrappedException {

		// The three readers are declared outside the try so that the finally block can close
		// whichever ones were opened before a failure.
		InputStream in = null;
		InputStreamReader inr = null;
		BufferedReader br = null;

		try {
			// The lines are joined with no separator, so the line breaks are dropped: a body of
			// "a", newline, "b" comes back as "ab".
			String result = "";
			in = response.getEntity().getContent();
			// No charset is given, so the bytes are decoded with the platform default charset.
			inr = new InputStreamReader(in);
			br = new BufferedReader(inr);
			String line = "";
			while (null != (line = br.readLine())) {
				result += line;
			}
			return result;

		} catch (IllegalStateException ex) {

			throw new WrappedException(ex);

		} catch (IOException ex) {

			throw new WrappedException(ex);

		} finally {

			// Close failures are only logged, so a body that was read in full is still returned,
			// and an earlier exception is not hidden by a close error.
			if (null != br) {
				try {
					br.close();
				} catch (IOException ex) {
					Log.e(logTag, ex.getMessage(), ex);
				}
			}
			if (null != inr) {
				try {
					inr.close();
				} catch (IOException ex) {
					Log.e(logTag, ex.getMessage(), ex);
				}
			}
			if (null != in) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.e(logTag, ex.getMessage(), ex);
				}
			}
		}
	}

	/*
	 * Web API を実行します.<br>
	 * @param url
	 *            Web API の URL
	 * @param requestBody
	 *            リクエストボディ
	 * @param contentType
	 *            コンテントタイプ
	 * @param languageCode
	 *            ローカライズ用言語コード（null の場合は Accept-Language ヘッダを付けません）
	 * @return Web API の HTTP レスポンス
	 */
	protected static HttpResponse post(
			final String url,
			final String requestBody,
			final String contentType,
			final String languageCode) throws WrappedException {

		final HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", contentType);
		post.setHeader("User-Agent", System.getProperty("http.agent"));
		// A null languageCode leaves the Accept-Language header off, so the server uses its own
		// default language.
		if (null != languageCode) {
			post.setHeader("Accept-Language", languageCode);
		}
		try {
			// The body is always encoded as UTF-8, whatever the content type says.
			post.setEntity(new StringEntity(requestBody, "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new WrappedException(ex);
		}

		final BasicHttpParams params = new BasicHttpParams();
		// The connection and the read timeouts are both 10000 ms, which is 10 seconds. A new client
		// is created for every call.
		HttpConnectionParams.setConnectionTimeout(params, connectionTmoutMsec);
		HttpConnectionParams.setSoTimeout(params, connectionTmoutMsec);
		final HttpClient client = new DefaultHttpClient(params);

		try {

			// Any status code comes back as a normal response; only transport and protocol
			// failures throw here.
			return client.execute(post);

		} catch (ClientProtocolException ex) {

			throw new WrappedException(ex);

		} catch (IOException ex) {

			throw new WrappedException(ex);

		}
	}

	/*
	 * ステータスコードエラーを送出します.<br>
	 * @param statusCode ステータスコード
	 * @throws WrappedException HttpException をラップしたステータスコードエラー
	 */
	protected static void throwStatusError(final int statusCode) throws WrappedException {
		// This method always throws. For example, status 500 gives a WrappedException holding an
		// HttpException with the message "Status Code 500".
		throw new WrappedException(new HttpException(String.format("Status Code %d", statusCode)));
	}

}
