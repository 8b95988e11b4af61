/*
 * Listener that swallows the search key in the same way as SearchKeyFilter; newAlertBuilder
 * attaches it to alert dialogs. Any key other than search returns false, so the dialog handles it
 * as usual.
 */
package jp.co.fendalix.didauth.client.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ダイアログで検索キーが押下されたことを検出して true を返し、イベントを消費するリスナーです。
 * 
 */
final class SearchKeyListener implements DialogInterface.OnKeyListener {

	/**
	 * ダイアログで検索キーが押下されたことを検出して true を返します。
	 * 
	 * @return 検索キーの場合 true（処理済み）、それ以外の場合 false
	 */
	@Override
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// --------------------------------------------------------------
		// 検索キーは消費して無視します。
		// --------------------------------------------------------------
		case KeyEvent.KEYCODE_SEARCH:
			// Consumed for every action of the event, whether down or up.
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}
}
