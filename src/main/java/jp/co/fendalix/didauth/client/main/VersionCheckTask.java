/*
 * Checks for a newer app release off the UI thread and then routes the user. onPreExecute shows a
 * progress dialog, and doInBackground calls requestVersionInfo, which fetches a JSON document over
 * HTTP from a URL kept in default shared preferences. onPostExecute compares its latestVersion
 * with the installed versionName and either opens the restrict screen or shows a non-cancelable
 * update dialog. The package-visible activity field is shared with the two update listeners, which
 * read it when a button is clicked.
 */
package jp.co.fendalix.didauth.client.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.Version;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新バージョン確認処理タスク
 */
final class VersionCheckTask extends AsyncTask<Void, Void, JSONObject> {

    /** プログレスダイアログ */
    private ProgressDialog progressDialog;

    /** 親Activityへの参照 */
    final MainActivity activity;

    /**
     * コンストラクタ
     * @param activity 親Activity
     */
    VersionCheckTask(final MainActivity activity) {

        // Kept final and package-visible because UpdateNowClickListener and
        // UpdateLaterClickListener reach the activity through this field.
        this.activity = activity;
    }

    /**
     * Runs on the UI thread before doInBackground; onPostExecute dismisses this dialog on every
     * path while the screen lives.
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        //プログレスダイアログの生成
        this.progressDialog = DialogHelper.createProgressDialog(
                this.activity,
                R.string.LATEST_VERSION_CONFIRM_CONFIRMING,
                R.string.COMMON_WAIT);

        //プログレスダイアログの表示
        this.progressDialog.show();
    }

    /**
     * Runs on a worker thread, so it touches no views. IO, HTTP and JSON failures all collapse to
     * null, and onPostExecute treats that like having no version data.
     */
    @Override
    protected final JSONObject doInBackground(final Void... params) {

        JSONObject versionInfo = null;

        try {

            //バージョン情報の取得
            versionInfo = requestVersionInfo();

        } catch (final IOException e) {
            versionInfo = null;
        } catch (final HttpException e) {
            versionInfo = null;
        } catch (final JSONException e) {
            versionInfo = null;
        }

        // Null here means no usable version data; it is never an empty object.
        return versionInfo;
    }

    /**
     * Every path on a live screen ends either in the restrict screen or in a non-cancelable update
     * dialog, so the user must choose a button.
     */
    @Override
    protected final void onPostExecute(final JSONObject versionInfo) {

        // A screen recreated meanwhile (for example, rotated) runs its own check.
        if (this.activity.isDestroyed()) {
            return;
        }

        //プログレスダイアログの非表示
        this.progressDialog.dismiss();

        // Null covers a network error, a status other than 200, or a body that is not valid JSON;
        // all of these skip the update prompt.
        if (versionInfo == null) {

            //制限画面の表示
            this.activity.openRestrictActivity();

        } else {

            //最新バージョンかどうかの判定
            boolean isUpdateAvailable = false;

            // A missing package entry, a missing latestVersion key, or an IllegalArgumentException
            // all count as no update, so such errors fall through to the restrict screen.
            try {

                //最新バージョンの判定
                isUpdateAvailable = isUpdateAvailable(versionInfo);

            } catch (final NameNotFoundException e) {
                isUpdateAvailable = false;
            } catch (final JSONException e) {
                isUpdateAvailable = false;
            } catch (final IllegalArgumentException e) {
                isUpdateAvailable = false;
            }

            // setCancelable(false) keeps Back and outside touches from closing the dialog, so one
            // of its two buttons must be pressed.
            if (isUpdateAvailable) {

                //アラートダイアログの生成
                AlertDialog.Builder dialogBuilder = DialogHelper.newAlertBuilder(this.activity)
                    .setTitle(R.string.LATEST_VERSION_CONFIRM_DETECTED)
                    .setPositiveButton(
                            R.string.LATEST_VERSION_CONFIRM_UPDATE_NOW,
                            new UpdateNowClickListener(this))
                    .setNegativeButton(
                            R.string.LATEST_VERSION_CONFIRM_UPDATE_LATER,
                            new UpdateLaterClickListener(this))
                    .setCancelable(false);

                //更新種別の判定
                boolean isForceUpdate = false;

                // A missing updateType key throws JSONException and gives an optional update. The
                // match is case-sensitive, so "force" also gives an optional update.
                try {
                    isForceUpdate = versionInfo.getString("updateType").equals("FORCE");
                } catch (final JSONException e) {
                    isForceUpdate = false;
                }

                if (isForceUpdate) {

                    //メッセージの設定(強制更新)
                    dialogBuilder.setMessage(R.string.LATEST_VERSION_CONFIRM_FORCED_UPDATE);

                } else {

                    //メッセージの設定(選択更新)
                    dialogBuilder.setMessage(R.string.LATEST_VERSION_CONFIRM_OPTIONAL_UPDATE);
                }

                //アラートダイアログの表示
                AlertDialog dialog = dialogBuilder.show();

                // The button is fetched only after show(), because the dialog creates its buttons
                // when shown. Disabling it leaves "update now" as the only way on.
                if (isForceUpdate) {

                    //[後で更新]ボタンの無効化
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                }
            } else {

                //制限画面の表示
                this.activity.openRestrictActivity();
            }
        }
    }

    /**
     * バージョン情報の取得
     * @throws JSONException
     * @throws HttpException
     * @throws IOException
     */
    private JSONObject requestVersionInfo() throws IOException, HttpException, JSONException {

        // Starts empty and collects the body line by line. If nothing is read, the JSONObject
        // constructor below throws JSONException.
        String versionInfo = "";

        //設定から最新バージョン情報ファイルURLの取得
        String latestVersionInfoFileUrl = PreferenceManager.getDefaultSharedPreferences(this.activity).getString(
                this.activity.getResources().getString(R.string.PREFERENCE_KEY_LATEST_VERSION_INFORMATION_URI),
                null
                );

        // On first use the built-in default URL is written back, so later runs read it from
        // preferences. commit() writes synchronously, which is acceptable on this worker thread.
        if (latestVersionInfoFileUrl == null) {

            //設定に最新バージョン情報ファイルURLが保存されていない場合
            //既定値を設定

            //既定値の定義
            latestVersionInfoFileUrl = "http://www.vendor.example/app/version/android-version.json";

            //既定値を設定に保存
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
            .putString(
                    this.activity.getResources().getString(R.string.PREFERENCE_KEY_LATEST_VERSION_INFORMATION_URI),
                    latestVersionInfoFileUrl
                    ).commit();
        }

        //HTTPリクエストの生成
        HttpGet httpGet = new HttpGet(latestVersionInfoFileUrl);

        //ユーザーエージェントの設定
        httpGet.setHeader(HTTP.USER_AGENT, System.getProperty("http.agent"));

        //HTTPクライアントの生成(読み込みタイムアウト10秒)
        BasicHttpParams httpParams = new BasicHttpParams();
        // 10000 ms read timeout on the socket. No connection timeout is set, so connecting uses
        // the client's default.
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        // A new client is built on each call, and every exit path below shuts its connection
        // manager down.
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        //HTTPリクエストの送信
        HttpResponse httpResponse = null;

        try {

            //HTTPリクエストの送信
            httpResponse = httpClient.execute(httpGet);

        } catch (final IOException e) {
            // Releases the connection before rethrowing, because no response exists to clean up
            // later.
            httpClient.getConnectionManager().shutdown();
            throw e;
        }

        int responseStatusCode = httpResponse.getStatusLine().getStatusCode();

        // Only 200 is accepted. For example, 304 or 404 shuts the client down and throws
        // HttpException.
        if (HttpStatus.SC_OK == responseStatusCode) {

            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;

            try {

                is = httpResponse.getEntity().getContent();
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);

                String line = null;

                // readLine drops line terminators, so lines are joined without them. For example,
                // "{", "\"a\":1", "}" becomes "{\"a\":1}", which is still valid JSON.
                while (null != (line = br.readLine())) {
                    versionInfo += line;
                }
            } catch (final IOException e) {
                throw e;
            } finally {

                // Closes the reader chain from outermost inward. Close failures are only printed,
                // so they never replace the read result or an exception already in flight.
                if(br != null) {
                    try {
                        br.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                if (isr != null) {
                    try {
                        isr.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after the streams are closed, on both success and read failure.
                httpClient.getConnectionManager().shutdown();
            }
        } else {

            //レスポンスのステータスコードが200以外の場合
            //HTTP例外を発生させる
            httpClient.getConnectionManager().shutdown();
            throw new HttpException("Status code is not 200 OK.");
        }

        // The parse happens after the client is already shut down, so a JSONException here leaves
        // nothing open.
        try {

            //JSONオブジェクトの生成
            return new JSONObject(versionInfo);

        } catch (final JSONException e) {
            throw e;
        }
    }

    /**
     * 最新バージョンの判定
     * @throws NameNotFoundException
     * @throws JSONException
     */
    private boolean isUpdateAvailable(final JSONObject versionInfo) throws NameNotFoundException, JSONException {

        //バージョンオブジェクトの生成(現在のバージョン)
        Version currentVersion = null;

        // Reads this app's own versionName with flags 0. NameNotFoundException is rethrown to
        // onPostExecute, which treats it as no update.
        try {

            //現在のバージョンの取得
            String currentVersionName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;

            //バージョンオブジェクトの生成
            currentVersion = new Version(currentVersionName);

        } catch (final NameNotFoundException e) {
            throw e;
        }

        //バージョンオブジェクトの生成(最新のバージョン)
        Version latestVersion = null;

        // A missing latestVersion key throws JSONException. The final result is true only when
        // compareWith returns exactly -1; any other value means no update.
        try {

            //最新のバージョンの取得
            String latestVersionString = versionInfo.getString("latestVersion");

            //バージョンオブジェクトの生成
            latestVersion = new Version(latestVersionString);

        } catch (final JSONException e) {
            throw e;
        }

        //バージョンの比較
        return (-1 == currentVersion.compareWith(latestVersion)) ? true : false;
    }
}
