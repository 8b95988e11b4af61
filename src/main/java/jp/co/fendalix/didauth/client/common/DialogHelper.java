/*
 * Builds the app's dialogs and reads action-bar sizing values from resources. The static factories
 * create an alert builder and a non-cancelable spinner dialog, and both attach a key listener that
 * swallows the search key. The instance methods read integers, booleans and dimensions through the
 * Context stored by newInstance.
 */
package jp.co.fendalix.didauth.client.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

import jp.co.fendalix.didauth.client.R;

/**
 * 各 Activity に共通となる UI 操作方法を定義します。
 * 
 */
public class DialogHelper {

	private Context context;
	
	/**
	 * インスタンスを構築します。
	 * 
	 * @param context アプリケーション情報を保持します。
	 */
	private DialogHelper(Context context) {
		// The constructor is private, so instances come only from newInstance, and every instance
		// method reads resources through this context.
		this.context = context;
	}

	public int getMaxActionButtons() {
		return context.getResources().getInteger(
				R.integer.abc_max_action_buttons);
	}

	public int getHalfWidth() {
		// Integer division rounds down, so a display 1081 pixels wide gives 540.
		return context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	public boolean isEmbedTabsEnabled() {
		return context.getResources().getBoolean(
				R.bool.abc_action_bar_embed_tabs_pre_jb);
	}
	
	/**
	 * デフォルトのアラートビルダーを生成するメソッドです。
	 * 
	 * @param context
	 *            アプリケーションコンテキスト
	 * @return デフォルトのアラートビルダー
	 */
	public static AlertDialog.Builder newAlertBuilder(Context context) {
		// Returns the builder so callers can keep chaining the title and buttons; the search-key
		// listener then applies to whatever dialog the builder creates.
		return new AlertDialog.Builder(context).setOnKeyListener(
				new SearchKeyListener());
	}

	/**
	 * インスタンスを構築します。
	 * 
	 * @param context
	 *            アプリケーション情報を保持します。
	 * @return {@link DialogHelper}
	 */
	public static DialogHelper newInstance(Context context) {
		return new DialogHelper(context);
	}

	/**
	 * プログレスダイアログを生成するメソッドです。
	 * 
	 * @param context
	 *            アプリケーションコンテキスト
	 * @param titleRes
	 *            タイトル文字列のリソースID
	 * @param messageRes
	 *            メッセージ文字列のリソースID（使用されず、常に待機メッセージを表示します）
	 * @return 生成されたプログレスダイアログ
	 */
	public static ProgressDialog createProgressDialog(Context context,
			int titleRes, int messageRes) {
		String title = context.getString(titleRes);
		String message = context.getString(R.string.COMMON_WAIT);
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it and the caller must call dismiss.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new SearchKeyFilter());
		return dialog;
	}
	
	public boolean isLegacyTargetSdk() {
		// True only when the app's target SDK is below Ice Cream Sandwich (API 14).
		return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public int getStackedActionBarHeight() {
		TypedArray all = context.obtainStyledAttributes(null,
				R.styleable.ActionBar, R.attr.actionBarStyle, 0);
		// The height falls back to 0 when the style defines none.
		int height = all.getLayoutDimension(R.styleable.ActionBar_android_height, 0);
		Resources res = context.getResources();
		if (!this.isEmbedTabsEnabled()) {
			// タブを埋め込まない場合は、積み重ね時の最大高さに制限します。
			height = Math.min(height, res
					.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
		}
		// Recycled only after the last read, because a TypedArray must not be used once it has
		// gone back to the pool.
		all.recycle();
		return height;
	}

	public int getStackedTabMaxWidth() {
		return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
	}
}
