/*
 * Saves the current page as a bookmark when the bookmark dialog is confirmed. The activity builds
 * the dialog from an inflated view and passes in a default title. On confirm, this listener reads
 * the typed title from that view and adds a bookmark for the WebView's current URL.
 */
package jp.co.fendalix.didauth.client.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.fendalix.didauth.client.R;

/**
 * ブックマークダイアログクローズ時のイベントリスナです。
 */
final class BookmarkDialogListener implements DialogInterface.OnClickListener {

	private BrowserActivity activity;
	/**
	 * Dialog layout that holds titleEditText; it is searched here rather than in the activity.
	 */
	private View view;
	private String defaultTitle;

	BookmarkDialogListener(BrowserActivity activity, View view, String defaultTitle) {

		this.activity = activity;
		this.view = view;
		this.defaultTitle = defaultTitle;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {

		// ブックマークタイトル
		EditText titleEditText = (EditText) view.findViewById(R.id.titleEditText);
		String title = titleEditText.getText().toString();
		// The default title replaces the typed text whenever this helper check passes, so the
		// bookmark and the toast both show the fallback.
		if (android.support.v4.b.a_2.isEmpty(title))
			title = defaultTitle;

		// ブックマークの追加
		activity.bookmarks.addBookmark(title, activity.webView.getUrl());

		// The toast formats the title that was actually stored.
		Toast.makeText(activity, activity.getString(R.string.BROWSER_ADDED_BOOKMARK, title), Toast.LENGTH_LONG).show();
	}
}
