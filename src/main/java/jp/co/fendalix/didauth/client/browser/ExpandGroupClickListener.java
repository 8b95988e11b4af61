/*
 * Handles clicks on side-menu group headers by comparing the header's shown text with localized
 * strings. The settings, help, exit and desktop or smartphone site entries each act and then close
 * the drawer. A matching header returns true, which consumes the click so that group does not
 * expand. Any other header returns false and keeps the list's normal expand and collapse behavior.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.setting.GeneralPreferenceActivity;

/**
 * サイドメニュー→グループ項目クリック時にトリガーされるリスナーです。
 */
final class ExpandGroupClickListener implements ExpandableListView.OnGroupClickListener {

	private BrowserActivity activity;

	ExpandGroupClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		boolean handled = false;

		TextView groupTextView = (TextView) v.findViewById(R.id.groupTextView);
		// Matching is by displayed label, so a header's text must equal its string resource
		// exactly.
		String groupName = groupTextView.getText().toString();
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		// 「設定」の場合
		if (groupName.equals(activity.getString(R.string.SIDE_MENU_SETTINGS))) {

			activity.startActivity(new Intent(activity, GeneralPreferenceActivity.class));
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「ヘルプ」の場合
		else if (groupName.equals(activity.getString(R.string.SIDE_MENU_HELP))) {

			activity.webView.loadUrl("http://help.example/index.html");
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「終了」の場合
		else if (groupName.equals(activity.getString(R.string.SIDE_MENU_EXIT))) {

			// finish is called before closeDrawers, so the drawer closes on an activity that is
			// already finishing.
			activity.finish();
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「デスクトップ用サイトを表示」または「スマートフォン用サイトを表示」の場合
		else if (groupName.equals(activity.getString(R.string.SIDE_MENU_REQUEST_DESKTOP_SITE)) || groupName.equals(activity.getString(R.string.SIDE_MENU_REQUEST_SMARTPHONE_SITE))) {

			activity.toggleDesktopCheckBox();
			drawerLayout.closeDrawers();
			handled = true;
		}

		return handled;
	}
}
