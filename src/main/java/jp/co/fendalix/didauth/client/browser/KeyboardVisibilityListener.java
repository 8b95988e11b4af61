/*
 * Hides the bottom toolbar while the watched view shrinks, which is taken to mean the soft
 * keyboard is open, and shows it again otherwise. Nothing is changed while fullScreenShown is set.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import jp.co.fendalix.didauth.client.R;

/**
 * レイアウト変更時にキーボードの状態をチェックするリスナーです。
 */
final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private BrowserActivity activity;
	private View view;

	KeyboardVisibilityListener(BrowserActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {

		if (!activity.fullScreenShown) {

			// ビューの領域の高さを計算
			int heightDiff = view.getHeight();
			int contentViewTop = view.getRootView().getHeight();

			// キーボードが表示されている場合
			int heightPercent = heightDiff * 100 / contentViewTop;
			if (heightPercent < 60)
				((LinearLayout) activity.findViewById(R.id.bottomLinearLayout)).setVisibility(View.GONE);

			// キーボードが表示されていない場合
			else
				((LinearLayout) activity.findViewById(R.id.bottomLinearLayout)).setVisibility(View.VISIBLE);
		}
	}
}
