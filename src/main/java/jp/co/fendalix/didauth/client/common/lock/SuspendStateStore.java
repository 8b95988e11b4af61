/*
 * Persists a became-suspended flag in the default shared preferences and owns one receiver for
 * screen-off broadcasts. ScreenOffReceiver is constructed with a reference to this store.
 * LockController reads and clears the flag through the accessors.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import jp.co.fendalix.didauth.client.R;

/**
 * 端末がスリープ状態（スクリーンがオフ）になったことを記憶します。
 * ACTION_SCREEN_OFF を受け取るレシーバーを登録・登録解除します。
 * 
 */
public final class SuspendStateStore {

	/**
	 * One receiver instance per store, so registering and unregistering must target the same
	 * object.
	 */
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	//アプリケーションのコンテキスト(preferences取得用)
	private Context context;
	
	public SuspendStateStore(Context context) {
		this.context = context;
	}
	
	/**
	 * ACTION_SCREEN_OFF 状態を受け取るリスナーを登録します。
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public final void registerScreenOffReceiver(Context context) {
		// ACTION_SCREEN_OFF is delivered only to receivers registered in code like this, not to
		// ones declared in the manifest.
		IntentFilter screenOffFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		// The receiver stays active until unregisterScreenOffReceiver is called with the same
		// context.
		context.registerReceiver(screenOffReceiver,
				screenOffFilter);
	}

	/**
	 * スリープ状態になったかを記憶します。
	 * 
	 * @param becameSuspended
	 *            スクリーンオフの状態だったか
	 */
	public final void setBecameSuspended(boolean becameSuspended) {
		// commit writes synchronously, so the next isBecameSuspended sees the value just stored.
		PreferenceManager
				.getDefaultSharedPreferences(this.context)
				.edit()
				.putBoolean(
						context.getResources().getString(
								R.string.PREFERENCE_KEY_BECAME_SUSPEND_STATE),
						becameSuspended).commit();
	}

	/**
	 * スリープ状態になったかを取得します。
	 * 
	 * @return スクリーンオフの状態だったか
	 */
	public final boolean isBecameSuspended() {
		return PreferenceManager
				.getDefaultSharedPreferences(this.context)
				.getBoolean(
						context.getResources().getString(
								R.string.PREFERENCE_KEY_BECAME_SUSPEND_STATE),
						false);
	}

	/**
	 * ACTION_SCREEN_OFF 状態を受け取るリスナーを登録解除します。
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public final void unregisterScreenOffReceiver(Context context) {
		context.unregisterReceiver(screenOffReceiver);
	}

}
