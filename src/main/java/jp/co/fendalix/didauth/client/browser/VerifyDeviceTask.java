/*
 * Signs the device in off the main thread and then loads the resulting login token URL.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground calls the sign-in helper
 * and stores either its session or its WrappedException in a LoadResult. onPostExecute dismisses
 * the dialog and then shows the error or loads the token.
 */
package jp.co.fendalix.didauth.client.browser;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.b.ApiResult;
import jp.co.fendalix.didauth.client.common.b.WrappedException;

/**
 * 端末検証を非同期で実行し、結果のURLをロードします。
 */
final class VerifyDeviceTask extends AsyncTask {

	private BrowserActivity activity;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private ProgressDialog progressDialog;

	VerifyDeviceTask(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = DialogHelper.createProgressDialog(activity, R.string.DEVICE_VERIFYING_DEVICE_VERIFYING, R.string.COMMON_WAIT);
		progressDialog.show();
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return verifyDevice();
	}

	/**
	 * A WrappedException is caught and returned as data, so the error dialog can be shown later on
	 * the UI thread.
	 */
	private LoadResult verifyDevice() {

		LoadResult result = new LoadResult();

		try {

			ApiResult session = android.support.v4.b.a_2.signIn(activity);
			result.session = session;
		}
		catch (WrappedException e) {
			result.error = e;
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object _r) {

		LoadResult result = (LoadResult) _r;

		// Dismissed before branching so the dialog closes on both the error and the success path.
		progressDialog.dismiss();

		if (result.error != null)
			ErrorDialog.showError(activity, result.error, null);
		else
			activity.webView.loadUrl(result.session.loginToken);
	}

	/**
	 * Holds the session, set on success, and the error, set only when the sign-in throws.
	 */
	private class LoadResult {

		ApiResult session;
		WrappedException error;
	}
}
