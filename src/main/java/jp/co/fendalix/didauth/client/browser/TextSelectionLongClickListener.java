/*
 * Blocks long presses on the view so no text selection or context menu appears.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;
import android.widget.Toast;

import jp.co.fendalix.didauth.client.R;

/**
 * テキスト選択の無効化のためのリスナー
 */
final class TextSelectionLongClickListener implements View.OnLongClickListener {

	private BrowserActivity activity;

	TextSelectionLongClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * 長押し時にコンテキストメニューを出さないようにします。
	 */
	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(activity, R.string.BROWSER_TEXT_SELECTION_RESTRICTED, Toast.LENGTH_LONG).show();
		// Returning true consumes the long click, which prevents the default action; the toast
		// explains the restriction.
		return true;
	}
}
