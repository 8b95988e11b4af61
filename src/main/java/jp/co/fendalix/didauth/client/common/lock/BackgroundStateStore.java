/*
 * Persists a became-background flag in the default shared preferences. updateBackgroundState sets
 * the flag to true when the top activity belongs to another package and never sets it to false.
 * Clearing is left to setBecameBackground callers such as LockController.clearLockStates and
 * LockManager.resetStates.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.b.a_2;

import jp.co.fendalix.didauth.client.R;

/**
 * 最前面のアプリケーション（タスク）が自アプリケーションでなくなった場合に、バックグラウンド状態になったことを記憶します。
 * 
 */
public class BackgroundStateStore {
	
	//アプリケーションコンテキスト（preferences取得）
	private Context context;
	
	/**
	 * This context is used for preferences; updateBackgroundState takes its own context argument
	 * for the package check.
	 */
	public BackgroundStateStore(Context context) {
		this.context = context;
	}

	/**
	 * 最前面のアプリケーション（タスク）を取得し、バックグラウンド状態になったかを判定します。
	 * 
	 * @param context
	 *            各種システムサービスにアクセスするためのアプリケーション情報
	 */
	public final void updateBackgroundState(Context context) {

		/* 最前面のタスクを取得 */
		ComponentName cn = a_2.getTopActivity(context);
		String top;
		if (cn != null) {
			top = cn.getPackageName();
		} else {
			// With no top activity, the empty string never equals a package name, so the flag gets
			// set.
			top = "";
		}

		/* 最前面のタスクが自分のアプリケーション（タスク）ではない場合 */
		if (!top.equals(context.getPackageName())) {
			// Only raises the flag; a check made while in the foreground leaves an earlier true in
			// place until it is cleared.
			this.setBecameBackground(true);
		}
	}

	/**
	 * バックグラウンド状態になったかを記憶します。
	 * 
	 * @param becameBackground
	 *            バックグラウンド状態になったか
	 */
	public final void setBecameBackground(boolean becameBackground) {
		PreferenceManager
				.getDefaultSharedPreferences(this.context)
				.edit()
				.putBoolean(
						this.context.getResources()
								.getString(R.string.PREFERENCE_KEY_BECAME_BACKGROUND_STATE),
						becameBackground).commit();
	}

	/**
	 * バックグラウンド状態になったかを取得します。
	 * 
	 * @return バックグラウンド状態になったか
	 */
	public final boolean isBecameBackground() {
		return PreferenceManager
				.getDefaultSharedPreferences(this.context)
				.getBoolean(
						this.context.getResources()
								.getString(R.string.PREFERENCE_KEY_BECAME_BACKGROUND_STATE),
						false);
	}
}
