/*
 * Application subclass that publishes itself as a static singleton in onCreate and owns the
 * app-wide LockManager. It also keeps an all-cookies-removed flag in the default shared
 * preferences, and resetLockState clears that flag together with the lock flags.
 */
package jp.co.fendalix.didauth.client.common;

import android.app.Application;
import android.preference.PreferenceManager;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.lock.LockManager;

/**
 * アプリケーション全体で参照可能なグローバル変数を保持します。
 */
public class Globals extends Application {
	
	/**
	 * Null until onCreate runs, so getInstance returns null if called before the application is
	 * created.
	 */
	private static Globals instance;

	private LockManager lockManager;

	public static Globals getInstance() {
		return instance;
	}

	public final void resetLockState() {
		this.lockManager.resetStates();
		setAllCookiesRemoved(false);
	}

	public final void setAllCookiesRemoved(boolean allCookiesRemoved) {
		// commit writes synchronously, so a following isAllCookiesRemoved sees the new value.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(
						this.getResources().getString(
								R.string.PREFERENCE_KEY_ALL_COOKIE_REMOVED),
						allCookiesRemoved).commit();
	}

	public final LockManager getLockManager() {
		return lockManager;
	}

	public final boolean isAllCookiesRemoved() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				this.getResources().getString(
						R.string.PREFERENCE_KEY_ALL_COOKIE_REMOVED), false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created after instance is set; until this line runs, getLockManager returns null.
		this.lockManager = new LockManager(this);
	}
}
