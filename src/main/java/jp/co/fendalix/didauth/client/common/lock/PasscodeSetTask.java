/*
 * Background query that asks the server whether a passcode must be registered. onPreExecute shows
 * a blocking progress dialog, and doInBackground calls the passcode store, packing the answer or
 * error into a CheckResult. onPostExecute then dismisses the dialog, shows any error, and opens
 * the registration screen if registration is required.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.b.WrappedException;
import jp.co.fendalix.didauth.client.passcode.PasscodeSetActivity;

/**
 * サーバーにパスコード登録の要否を問い合わせ、必要な場合にパスコード登録画面を表示する非同期タスクです。
 * 
 */
final class PasscodeSetTask extends AsyncTask {

	private LockController controller;
	private Activity activity;
	private ProgressDialog progressDialog;

	public PasscodeSetTask(LockController controller, Activity activity) {
		super();
		this.controller = controller;
		this.activity = activity;
	}

	// ---- doInBackground ---

	@Override
	protected final Object doInBackground(Object[] params) {
		// Runs off the main thread, so no UI is touched on this path.
		return this.checkPasscodeSetStatus();
	}

	// ---- onPostExecute ---

	@Override
	protected final void onPostExecute(Object object) {
		CheckResult result = (CheckResult) object;

		super.onPostExecute(result);

		// ダイアログを非表示にします。
		progressDialog.dismiss();

		// An error alert and the registration screen can both appear, because on failure
		// shouldSetPasscode holds the last known answer.
		if (result.error != null) {
			// エラーが中でスローされた場合は、エラーダイアログを表示します。
			ErrorDialog.showError(activity, result.error, null);
		}
		if (result.shouldSetPasscode) {
			// パスコード登録が必要な場合は、パスコード登録画面へ遷移します。
			Intent intent = new Intent(activity, PasscodeSetActivity.class);
			intent.putExtra("EXTRA_CANCELABLE",
					false);
			activity.startActivity(intent);
		}
	}

	// ---- onPreExecute ---

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// プログレスダイアログを表示します。
		this.progressDialog = DialogHelper.createProgressDialog(
				this.activity, R.string.SCREENLOCK_SETTINGS_CONFIRMING,
				R.string.COMMON_WAIT);
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		this.progressDialog.show();
	}

	// ---- checkPasscodeSetStatus ---

	private CheckResult checkPasscodeSetStatus() {
		CheckResult result = new CheckResult();
		try {
			// サーバーにパスコード登録の要否を問い合わせます。
			result.shouldSetPasscode = controller.passcodeStore
					.connectToCloudGate();
		} catch (WrappedException e) {
			// エラーを記録し、前回の問い合わせ結果を使用します。
			result.error = e;
			// Falls back to the answer from the last successful query on this store. That answer
			// is held only in memory, so it is false after a restart or if no query has succeeded.
			result.shouldSetPasscode = controller.passcodeStore
					.isCloudGateConnected();
		}
		return result;
	}
}
