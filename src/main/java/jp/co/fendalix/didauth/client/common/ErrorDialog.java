/*
 * Turns a failure into an error alert for the user. It unwraps one WrappedException layer and maps
 * the cause to a message: a missing server URL, a server error code with its text, or a generic
 * network error that is also logged. The alert is built with DialogHelper's alert builder, and its
 * OK button is bound to the caller's listener.
 */
package jp.co.fendalix.didauth.client.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.regex.Pattern;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.b.ServerError;
import jp.co.fendalix.didauth.client.common.b.ServerUrlNotFoundException;
import jp.co.fendalix.didauth.client.common.b.WrappedException;

/**
 * エラーダイアログを表示するユーティリティクラスです。
 * 
 */
public class ErrorDialog {
	
	// ログ出力タグ
	private static final String TAG = ErrorDialog.class.getSimpleName();

	/**
	 * エラーダイアログを表示します。
	 * 
	 * @param context コンテキスト
	 * @param exception 例外
	 * @param retryListener OK ボタンのイベントリスナー
	 */
	public static void showError(final Context context, Exception exception,
			DialogInterface.OnClickListener retryListener) {
		
		// エラーの原因を取り出します。
		Throwable unhandledThrowable = exception;
		// Only one level is unwrapped, so for a WrappedException it is the cause that the checks
		// below classify.
		if (unhandledThrowable instanceof WrappedException) {
			unhandledThrowable = unhandledThrowable.getCause();
		}
		
		// 例外情報の文字列を組み立てます（使用されません）。
		String throwableInfo = String.format("%s : %s",
				unhandledThrowable.getClass().getSimpleName(),
				unhandledThrowable.getMessage());
		
		// エラーの原因に応じてアラートのメッセージを決定します。
		String errorMessage;
		if (unhandledThrowable instanceof ServerUrlNotFoundException) {
			// SSOサーバーが指定されていない
			errorMessage = context.getString(R.string.DEVICE_REGISTERING_SSO_SERVER_URL_NOT_FOUND);
		} else if (unhandledThrowable instanceof ServerError) {
			// サーバーからエラーが返却された
			ServerError serverError = (ServerError) unhandledThrowable;
			String code = serverError.code;
			String message = serverError.message;
			// SXX001・SXX002 の場合はコードを 001 に揃え、アカウントIDまたはパスワード誤りの文言に差し替えます。
			if (Pattern.compile("S[0-9]{2}00[1-2]").matcher(serverError.code).find()) {
				// The $ anchor replaces only a trailing 002, so 002 elsewhere in the code is left
				// alone.
				code = code.replaceFirst("002$", "001");
				message = context.getString(R.string.DEVICE_REGISTERING_INCORRECT_ACCOUNT_ID_OR_PASSWORD);
			}
			// Code and message are joined by one space, for example "S12001" followed by the
			// message text.
			errorMessage = String.format("%s %s", code, message);
		} else {
			// ネットワークエラー
			errorMessage = context.getString(R.string.COMMON_NETWORK_ERROR_OCCURRED);
			
			// Only this branch logs, with the stack trace; server errors show their code in the
			// alert instead.
			Log.e(TAG, unhandledThrowable.getMessage(), unhandledThrowable);
		}
		
		// エラーダイアログを生成して表示
		DialogHelper
				.newAlertBuilder(context)
				.setTitle(context.getString(R.string.COMMON_ERROR))
				.setMessage(errorMessage)
				.setPositiveButton(android.R.string.ok, retryListener).show();
	}
}
