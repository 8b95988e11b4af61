/*
 * Entry point the application holds for the lock feature. It builds the passcode, suspend and
 * background stores over one context and wires them into a LockController. Activities forward
 * background updates, the start and stop of screen-off monitoring, and unlock requests to it. The
 * flags live in shared preferences, so they persist between these calls.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.app.Activity;
import android.content.Context;

/**
 * アプリケーション全体の制御状態を保持し、アプリケーションのロック状態の有効化、無効化に関する制御をします。
 * 
 */
public final class LockManager {

	private PasscodeStore passcodeStore;
	private SuspendStateStore suspendStore;
	private BackgroundStateStore backgroundStore;
	private LockController lockController;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public LockManager(Context context) {
		this.passcodeStore = new PasscodeStore(context);
		this.suspendStore = new SuspendStateStore(context);
		this.backgroundStore = new BackgroundStateStore(context);
		this.lockController = new LockController(this.passcodeStore,
				this.suspendStore, this.backgroundStore);
	}

	/**
	 * スリープ状態・バックグラウンド状態になったかのフラグをリセットし、ロック状態を初期状態にします。
	 */
	public final void resetStates() {
		// Clears the flags without launching any screen, unlike checkLock, which also reports
		// whether they were set.
		this.suspendStore.setBecameSuspended(false);
		this.backgroundStore.setBecameBackground(false);
	}

	/**
	 * ロック状態の場合にロック解除の操作を促します。
	 * 
	 * @param activity
	 *            アクティビティ
	 */
	public final void requireUnlock(Activity activity) {
		this.lockController.requireUnlock(activity);
	}

	public final void startSuspendMonitoring(Context context) {
		suspendStore.registerScreenOffReceiver(context);
	}

	public final void stopSuspendMonitoring(Context context) {
		// Calling stop without a matching start makes unregisterReceiver throw
		// IllegalArgumentException, since the store reuses one receiver instance.
		suspendStore.unregisterScreenOffReceiver(context);
	}

	public final boolean checkLock() {
		// Clears both flags when it returns true, so an immediate second call returns false.
		return lockController.clearLockStates();
	}

	/**
	 * パスコード保存処理にアクセスします。
	 * 
	 * @return パスコード保存処理
	 */
	public final PasscodeStore getPasscodeStore() {
		return passcodeStore;
	}

	public final void updateBackgroundState(Context context) {
		backgroundStore.updateBackgroundState(context);
	}
}
