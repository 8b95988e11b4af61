/*
 * Handles clicks on side-menu child items. A child with a tag has that tag loaded as a URL. The
 * child's shown text is then matched against localized menu names, which open fixed pages, the
 * bookmark manager or a clear-data request. The method returns true only when a name matches.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.bookmark.BookmarkActivity;

/**
 * サイドメニュー→子項目クリック時にトリガーされるリスナーです。
 */
final class SideMenuChildClickListener implements ExpandableListView.OnChildClickListener {

	private BrowserActivity activity;

	SideMenuChildClickListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		boolean handled = false;

		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		TextView childTextView = (TextView) v.findViewById(R.id.childTextView);

		// URLが設定されている場合
		String url = (String) childTextView.getTag();
		// This step does not set handled, so a tagged child with no matching name returns false,
		// and one with a matching name loads twice.
		if (url != null) {

			activity.webView.loadUrl(url);
			drawerLayout.closeDrawers();
		}

		String childName = childTextView.getText().toString();

		// 「Gmail」サブメニューの場合
		if (childName.equals(activity.getString(R.string.SIDE_MENU_GMAIL))) {

			activity.webView.loadUrl(activity.getGmailUrl());
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「Salesforce」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_SALESFORCE))) {

			// If this URL check fails, nothing loads but the drawer still closes and the click
			// counts as handled.
			if (android.support.v4.b.a_2.isNotEmpty(activity.ssoUrl))
				activity.webView.loadUrl(activity.ssoUrl);
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「UserHUB」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_USER_HUB))) {

			if (android.support.v4.b.a_2.isNotEmpty(activity.consoleUrl))
				activity.webView.loadUrl(activity.consoleUrl);
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「ブックマークマネージャ」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_BOOKMARK_MANAGER))) {

			activity.startActivityForResult(new Intent(activity, BookmarkActivity.class), 0);
			drawerLayout.closeDrawers();
			handled = true;
		}

		// 「キャッシュをクリア」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_CLEAR_CACHE))) {

			// The clear entries leave the drawer open here; for two scopes,
			// ClearDataDialogListener closes it after confirmation.
			activity.clearData(ClearScope.CACHE);
			handled = true;
		}

		// 「Cookie/サイトデータを削除」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_CLEAR_COOKIES_AND_SITE_DATA))) {

			activity.clearData(ClearScope.COOKIES_AND_SITE_DATA);
			handled = true;
		}

		// 「全てのデータを削除」サブメニューの場合
		else if (childName.equals(activity.getString(R.string.SIDE_MENU_CLEAR_ALL))) {

			activity.clearData(ClearScope.ALL);
			handled = true;
		}

		return handled;
	}
}
