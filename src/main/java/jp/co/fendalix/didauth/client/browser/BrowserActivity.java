/*
 * Shows signed-in pages in a WebView with toolbar buttons and a drawer side menu built from
 * bookmarks and preferences. Listener classes get this activity and call back into its
 * package-private methods and fields to add bookmarks, clear data, switch the site mode or reload.
 * The lock manager follows the lifecycle: monitoring starts in onCreate, an unlock is required in
 * onResume, the background state is updated in onStop, and monitoring stops in onDestroy. When the
 * cookie-removed flag is set on the application, resuming starts a fresh sign-in instead of a
 * reload.
 */
package jp.co.fendalix.didauth.client.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.bookmark.BookmarkDatabase;
import jp.co.fendalix.didauth.client.bookmark.BookmarkItem;
import jp.co.fendalix.didauth.client.common.DialogHelper;
import jp.co.fendalix.didauth.client.common.Globals;

/**
 * サインイン後のページを表示するブラウザ画面です。サイドメニューからブックマーク、各サービス、データ削除、設定を開きます。
 */
public class BrowserActivity extends Activity {

	/**
	 * Package-visible so the listener classes in this package can reach them.
	 */
	WebView webView;
	ProgressBar progressBar;
	BookmarkDatabase bookmarks;
	/**
	 * Chooses which switch-site label populateSideMenu shows.
	 */
	boolean desktopSiteRequested = false;
	boolean fullScreenShown = false;
	/**
	 * Read again from preferences on every populateSideMenu call; null when unset.
	 */
	String ssoUrl;
	String consoleUrl;

	private DrawerToggle drawerToggle;
	private ExpandableListView sideMenu;
	private SideMenuAdapter sideMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_view);

		// Opened here and closed in onDestroy.
		bookmarks = new BookmarkDatabase(this);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.COMMON_CLOUD_GATE, R.string.COMMON_CLOUD_GATE);
		sideMenu = (ExpandableListView) findViewById(R.id.sideMenu);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// Setting a plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadBlocker(this));
		webView.setOnLongClickListener(new TextSelectionLongClickListener(this));

		findViewById(R.id.backButton).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.forwardButton).setOnClickListener(new ForwardClickListener(this));
		findViewById(R.id.refreshButton).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.bookmarkButton).setOnClickListener(new BookmarkClickListener(this));
		findViewById(R.id.addBookmarkButton).setOnClickListener(new AddBookmarkClickListener(this));

		drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, drawerLayout));

		((Globals) getApplication()).getLockManager().startSuspendMonitoring(this);

		// The menu is built before the first page loads; the start URL comes from the launching
		// intent's "EXTRA_URL".
		populateSideMenu();
		webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
	}

	/**
	 * ブックマーク追加ダイアログを表示します。タイトルが空の場合はページのタイトルを使います。
	 */
	final void showAddBookmarkDialog() {
		View view = getLayoutInflater().inflate(R.layout.bookmark_add_view, null);
		// Taken when the dialog opens, so the fallback title does not change if the page navigates
		// afterwards.
		String pageTitle = webView.getTitle();
		DialogHelper.newAlertBuilder(this)
				.setTitle(R.string.BROWSER_ADD_BOOKMARK)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new BookmarkDialogListener(this, view, pageTitle))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * サイドメニューを作り直します。
	 */
	final void populateSideMenu() {
		// Parallel lists: children.get(i) holds the items of groups.get(i), and addGroup keeps
		// both lists the same length.
		List<NameValue> groups = new ArrayList<NameValue>();
		List<List<NameValue>> children = new ArrayList<List<NameValue>>();

		List<NameValue> bookmarkItems = new ArrayList<NameValue>();
		// Up to five bookmarks plus the manager entry, whose null URL tells it apart from a
		// bookmark.
		for (BookmarkItem item : bookmarks.getTopBookmarks(5)) {
			bookmarkItems.add(new NameValue(this, item.title, item.url));
		}
		bookmarkItems.add(new NameValue(this, getString(R.string.SIDE_MENU_BOOKMARK_MANAGER), null));
		addGroup(groups, children, R.string.SIDE_MENU_BOOKMARKS, bookmarkItems);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		ssoUrl = pref.getString(getString(R.string.PREFERENCE_KEY_SALESFORCE_URI), null);
		consoleUrl = pref.getString(getString(R.string.PREFERENCE_KEY_USER_HUB_URI), null);
		List<NameValue> services = new ArrayList<NameValue>();
		services.add(new NameValue(this, getString(R.string.SIDE_MENU_GMAIL), null));
		// Gives two or three service entries; the middle one appears only when its preference is
		// true (false by default).
		if (pref.getBoolean(getString(R.string.PREFERENCE_KEY_SALESFORCE_SHORTCUT_ENABLED), false)) {
			services.add(new NameValue(this, getString(R.string.SIDE_MENU_SALESFORCE), null));
		}
		services.add(new NameValue(this, getString(R.string.SIDE_MENU_USER_HUB), null));
		addGroup(groups, children, R.string.SIDE_MENU_SERVICES, services);

		List<NameValue> clearItems = new ArrayList<NameValue>();
		clearItems.add(new NameValue(this, getString(R.string.SIDE_MENU_CLEAR_CACHE), null));
		clearItems.add(new NameValue(this, getString(R.string.SIDE_MENU_CLEAR_COOKIES_AND_SITE_DATA), null));
		clearItems.add(new NameValue(this, getString(R.string.SIDE_MENU_CLEAR_ALL), null));
		addGroup(groups, children, R.string.SIDE_MENU_CLEAR_DATA, clearItems);

		// The label names the mode the user would switch to, not the current one.
		addGroup(groups, children, desktopSiteRequested ? R.string.SIDE_MENU_REQUEST_SMARTPHONE_SITE : R.string.SIDE_MENU_REQUEST_DESKTOP_SITE, null);
		addGroup(groups, children, R.string.SIDE_MENU_SETTINGS, null);
		addGroup(groups, children, R.string.SIDE_MENU_HELP, null);
		addGroup(groups, children, R.string.SIDE_MENU_EXIT, null);

		// A new adapter and new listeners are made on each rebuild; the expand and collapse
		// listeners get the same group list the adapter shows, so changeArrow's edits appear on
		// screen.
		sideMenuAdapter = new SideMenuAdapter(this, groups, children);
		sideMenu.setAdapter(sideMenuAdapter);
		sideMenu.setOnChildClickListener(new SideMenuChildClickListener(this));
		sideMenu.setOnGroupClickListener(new ExpandGroupClickListener(this));
		sideMenu.setOnGroupExpandListener(new GroupExpandListener(this, groups));
		sideMenu.setOnGroupCollapseListener(new GroupCollapseListener(this, groups));
	}

	/**
	 * 子項目のあるグループには閉じた矢印を付けます。
	 */
	private void addGroup(List<NameValue> groups, List<List<NameValue>> children, int nameRes, List<NameValue> items) {
		// Groups without items get a null value, so the adapter shows no arrow, and an empty child
		// list.
		groups.add(new NameValue(this, getString(nameRes), items == null ? null : Integer.valueOf(R.drawable.arrow_closed)));
		children.add(items == null ? new ArrayList<NameValue>() : items);
	}

	/**
	 * グループの矢印を開いた向き、または閉じた向きにします。
	 */
	final void changeArrow(List groupList, int position, boolean expanded) {
		((NameValue) groupList.get(position)).value = Integer.valueOf(expanded ? R.drawable.arrow_open : R.drawable.arrow_closed);
		sideMenuAdapter.notifyDataSetChanged();
	}

	final String getGmailUrl() {
		return "https://mail.google.com/a/" + android.support.v4.b.a_2.getDomain(android.support.v4.b.a_2.getAccountId(this));
	}

	final void clearData(ClearScope scope) {
		DialogHelper.newAlertBuilder(this)
				.setMessage(R.string.BROWSER_CLEAR_DATA_CONFIRM)
				.setPositiveButton(android.R.string.ok, new ClearDataDialogListener(this, scope))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	final void toggleDesktopCheckBox() {
		DialogHelper.newAlertBuilder(this)
				.setMessage(R.string.BROWSER_SWITCH_SITE_CONFIRM)
				.setPositiveButton(android.R.string.ok, new DesktopSiteDialogListener(this, webView.getUrl()))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Cookie が削除されていればサインインし直して新しいログインURLを開き、そうでなければページを再読み込みします。
	 */
	final void loadWithSessionId() {
		Globals globals = (Globals) getApplication();
		if (globals.isAllCookiesRemoved()) {
			// The flag is cleared before the task starts, so another call while the task runs
			// reloads the page instead of signing in again.
			globals.setAllCookiesRemoved(false);
			new VerifyDeviceTask(this).execute();
		} else {
			webView.reload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 with RESULT_OK loads the URL returned in the result's "EXTRA_URL".
		if (requestCode == 0 && resultCode == RESULT_OK) {
			webView.loadUrl(data.getStringExtra("EXTRA_URL"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first; other items fall through.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((Globals) getApplication()).getLockManager().requireUnlock(this);
		// Checked after the unlock requirement has been registered.
		if (((Globals) getApplication()).isAllCookiesRemoved()) {
			loadWithSessionId();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		((Globals) getApplication()).getLockManager().updateBackgroundState(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((Globals) getApplication()).getLockManager().stopSuspendMonitoring(this);
		// The bookmark database opened in onCreate is closed last.
		bookmarks.close();
	}
}
