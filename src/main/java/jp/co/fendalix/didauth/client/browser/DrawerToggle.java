/*
 * A drawer toggle that refreshes the side menu each time the drawer finishes opening. The
 * superclass is built from mActivity with a fixed drawer icon, and one string is used for both
 * content descriptions.
 */
package jp.co.fendalix.didauth.client.browser;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import jp.co.fendalix.didauth.client.R;

/**
 * サイドメニューと連動するためのメソッドをオーバーライドするクラスです。
 */
final class DrawerToggle extends ActionBarDrawerToggle {

	private BrowserActivity activity;

	DrawerToggle(BrowserActivity activity, Activity mActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {

		super(mActivity, drawerLayout, R.drawable.ic_drawer, R.string.COMMON_CLOUD_GATE, R.string.COMMON_CLOUD_GATE);
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened(View drawerView) {

		super.onDrawerOpened(drawerView);
		// Runs after super so the toggle's own state is updated before the menu contents are
		// rebuilt from current activity state.
		activity.populateSideMenu();
	}
}
