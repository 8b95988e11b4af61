/*
 * Static helpers for the client that read device and task information, store and read the account
 * ID and encryption key, and sign in. signIn chains the lookups in order: account ID, then its
 * domain, then a directory query for the server URL, then the server's version number, then the
 * location string, then a login call chosen by that version. Both HTTP lookups go through one
 * private GET helper that returns the trimmed body only on status 200 and shuts its client down
 * every time. removeAllCookies sets a flag on the application object that the browser screen reads
 * when it resumes.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.Globals;
import jp.co.fendalix.didauth.client.common.b.ApiResult;
import jp.co.fendalix.didauth.client.common.b.InvalidResponseException;
import jp.co.fendalix.didauth.client.common.b.RestClient;
import jp.co.fendalix.didauth.client.common.b.ServerUrlNotFoundException;
import jp.co.fendalix.didauth.client.common.b.SsoClient;
import jp.co.fendalix.didauth.client.common.b.UnknownException;
import jp.co.fendalix.didauth.client.common.b.WrappedException;
import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * アプリケーション共通の補助処理です。
 */
public final class a_2 {

    /**
     * No instances; every member is static.
     */
    private a_2() {
    }

    /**
     * Hidden-string call: the text is handed back as it stands.
     */
    public static String a(String text, String key) {
        // The key is ignored and the first argument is returned as it is.
        return text;
    }

    /**
     * 端末IDを取得します。端末が返さない、または拒否した場合は null です。
     */
    public static String getDeviceId(Context context) {
        try {
            // Without the needed permission the system throws SecurityException; mapping it to
            // null gives callers one null result for both a missing and a refused ID.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 実行中タスクの最前面のActivityを取得します。
     */
    public static ComponentName getTopActivity(Context context) {
        // Only one task is requested, the front one.
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // An empty task list yields null, which isPasscodeVerifyOnTop treats as "not on top".
        return tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /**
     * 最前面がパスコード照合画面かを判定します。
     */
    public static boolean isPasscodeVerifyOnTop(Activity activity) {
        ComponentName top = getTopActivity(activity);
        // Matches by fully qualified class name.
        return top != null && PasscodeVerifyActivity.class.getName().equals(top.getClassName());
    }

    /**
     * 設定画面のアクションバーに「上へ」を表示します。
     */
    public static void showUpButton(Activity activity) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A whitespace-only string such as " " counts as not empty here and in isNotEmpty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() != 0;
    }

    /**
     * Accept-Language として送る言語コードです。
     */
    public static String getLanguageCode(Context context) {
        // The context is not used; the result is the default locale's language, for example "ja"
        // under a Japanese locale.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 登録したアカウントIDを保存します。
     */
    public static void saveAccountId(Context context, String userId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.PREFERENCE_KEY_ACCOUNT_ID), userId).commit();
    }

    /**
     * 登録したアカウントIDです。未登録の場合は null です。
     */
    public static String getAccountId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.PREFERENCE_KEY_ACCOUNT_ID), null);
    }

    /**
     * 登録時に保存した暗号化キーです。
     */
    public static String getEncryptionKey(Context context) {
        // Reads a named private preference file, not the default preferences used for the account
        // ID.
        return context.getSharedPreferences(context.getString(R.string.PREFERENCE_FILE_DIDAUTH), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.PREFERENCE_KEY_ENCRYPTION_KEY), null);
    }

    /**
     * 端末IDとサーバーのキーから作る端末トークン（HMAC-SHA256、16進）です。
     */
    public static String makeDeviceToken(String deviceId, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key string's UTF-8 bytes are the HMAC key and the device ID is the message.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(deviceId.getBytes("UTF-8"))) {
                // The 32-byte digest becomes 64 lowercase hex characters; "%02x" prints a negative
                // byte such as -1 as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every failure, including an unknown algorithm or a null argument, reaches the caller
            // as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * アカウントIDのドメイン（@ の後ろ）です。
     */
    public static String getDomain(String accountId) {
        return accountId.substring(accountId.indexOf('@') + 1);
    }

    /**
     * GET の結果が 200 の場合に本文を返します。
     */
    private static String get(String url, Exception notFound) throws WrappedException {
        BasicHttpParams params = new BasicHttpParams();
        // Only the socket read timeout (10 s) is set; connect time is not limited here.
        HttpConnectionParams.setSoTimeout(params, 10000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // The body is read before the status check so the entity is always consumed; trim
            // drops surrounding whitespace such as a trailing newline.
            String body = EntityUtils.toString(response.getEntity()).trim();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Each caller passes its own exception, so a non-200 reply is reported differently
                // for the directory lookup and for the version lookup.
                throw new WrappedException(notFound);
            }
            return body;
        } catch (IOException e) {
            throw new WrappedException(e);
        } finally {
            // Runs on success and on failure; a new client is made for every call.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * ドメインのSSOサーバーを、内部設定のディレクトリURLに問い合わせます。
     */
    public static URL findServerUrl(String domain) throws WrappedException {
        Context context = Globals.getInstance();
        String directory = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.PREFERENCE_KEY_SSO_DIRECTORY_URI), "https://www.vendor.example/sso/directory");
        try {
            // The domain is URL-encoded into the query, and the reply body must be a full URL; a
            // malformed body raises MalformedURLException, an IOException caught below.
            return new URL(get(directory + "?domain=" + URLEncoder.encode(domain, "UTF-8"), new ServerUrlNotFoundException()));
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * サーバーの CloudGate バージョン（3 または 4）です。
     */
    public static int getCloudGateVersion(String serverUrl) throws WrappedException {
        String body = get(serverUrl, new org.apache.http.HttpException("Status is not 200 OK."));
        try {
            // A body of "4" gives 4; any non-integer text is reported as an invalid response.
            return Integer.parseInt(body);
        } catch (NumberFormatException e) {
            throw new WrappedException(new InvalidResponseException());
        }
    }

    /**
     * クライアントが使うロケーション: 3 はパス（先頭の / を除く）、4 は最後のパス要素です。
     */
    public static String getLocation(String serverUrl, int version) {
        String path = serverUrl.replaceFirst("^[a-z]+://[^/]*/?", "");
        // Version 3 keeps "a/b/c"; any other version keeps "c"; a path with no slash is kept
        // whole.
        return version == 3 ? path : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 登録済みの端末でサインインします。
     */
    public static ApiResult signIn(Context context) throws WrappedException {
        // Each step needs the one before it, so the order cannot change.
        String account = getAccountId(context);
        URL server = findServerUrl(getDomain(account));
        int version = getCloudGateVersion(server.toString());
        String location = getLocation(server.toString(), version);
        switch (version) {
            case 3:
                // Version 3 sends an HMAC token built from the device ID and the stored encryption
                // key.
                return SsoClient.login(server.getProtocol(), server.getAuthority(), location, account, makeDeviceToken(getDeviceId(context), getEncryptionKey(context)));
            case 4:
                // Version 4 sends the raw device ID together with the language code.
                return RestClient.loginSso(server.getProtocol(), server.getAuthority(), location, account, getDeviceId(context), getLanguageCode(context));
            default:
                throw new WrappedException(new UnknownException());
        }
    }

    /**
     * 全てのCookieを削除し、削除したことを記録します。
     */
    public static void removeAllCookies(Activity activity) {
        // The null callback means the removal result is not awaited.
        CookieManager.getInstance().removeAllCookies(null);
        ((Globals) activity.getApplication()).setAllCookiesRemoved(true);
    }
}
