/*
 * Decides what to show when the app returns after going to the background or after the screen
 * turned off. requireUnlock first clears both flags through clearLockStates. Only if either flag
 * was set does it start the server check for a missing passcode or open the passcode verification
 * screen.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.b.a_2;

import jp.co.fendalix.didauth.client.passcode.PasscodeVerifyActivity;

/**
 * アプリケーションのロック状態を検証し、ロック状態の場合にロック解除の操作を促します。
 * 
 */
public final class LockController {
	/**
	 * Package-private so that PasscodeSetTask can reach the store for its server query.
	 */
	PasscodeStore passcodeStore;
	private SuspendStateStore suspendStore;
	private BackgroundStateStore backgroundStore;

	public LockController( PasscodeStore passcodeStore, 
			SuspendStateStore suspendStore, BackgroundStateStore backgroundStore) {
		this.passcodeStore = passcodeStore;
		this.suspendStore = suspendStore;
		this.backgroundStore = backgroundStore;
	}

	// ---- requireUnlock ---

	/**
	 * バックグラウンド状態またはスリープ状態からの復帰時に、パスコードが設定済みであればパスコード照合画面を表示し、
	 * 未設定であればパスコード登録の要否をサーバーに問い合わせます。
	 * 
	 * @param activity
	 *            アクティビティ
	 */
	public final void requireUnlock(Activity activity) {
		if (clearLockStates()) {
			if (!passcodeStore.isPasscodeSet()) {
				// パスコードが設定されていない状態のため、
				// パスコード登録が必要ではないかサーバーに問い合わせます。
				PasscodeSetTask setTask = new PasscodeSetTask(this, activity);
				// Runs as an AsyncTask; the flags are already cleared, so a failed query is not
				// repeated on the next call.
				setTask.execute(new Void[0]);
			} else {
				// パスコード照合画面を表示します。
				if (!a_2.isPasscodeVerifyOnTop(activity)) {
					Intent intent = new Intent(activity,
							PasscodeVerifyActivity.class);
					intent.putExtra(
							"EXTRA_CANCELABLE",
							false);
					activity.startActivity(intent);
				}
			}
		}
	}

	// ---- unlock ---

	/**
	 * ロック状態を解除します。（バックグラウンド状態・スリープ状態を解除します。）
	 * 
	 * @return バックグラウンド遷移・スリープの状態だったかを表す項目をクリアしたならば true, クリアしていなければ false
	 */
	public final boolean clearLockStates() {
		boolean cleared = false;
		// アプリが背景化した、もしくはスリープになった場合
		if (backgroundStore.isBecameBackground()
				|| suspendStore.isBecameSuspended()) {
			// Both flags are cleared together even if only one was set, so a single prompt covers
			// both events.
			backgroundStore.setBecameBackground(false);
			suspendStore.setBecameSuspended(false);
			cleared = true;
		}
		return cleared;
	}
}
