/*
 * Records in the shared suspend store that the screen went off, for any intent delivered, so the
 * lock logic can later tell the device was suspended.
 */
package jp.co.fendalix.didauth.client.common.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_SCREEN_OFF を受け取り、スリープ状態になったことを記憶します。
 */
final class ScreenOffReceiver extends BroadcastReceiver {

	private SuspendStateStore suspendStore;

	ScreenOffReceiver(SuspendStateStore suspendStore) {
		this.suspendStore = suspendStore;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		suspendStore.setBecameSuspended(true);
	}
}
