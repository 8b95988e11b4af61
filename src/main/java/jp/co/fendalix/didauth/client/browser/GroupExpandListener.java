/*
 * Turns a side-menu group's arrow to its expanded direction by calling changeArrow with true for
 * the expanded position.
 */
package jp.co.fendalix.didauth.client.browser;

import android.widget.ExpandableListView;

import java.util.List;

/**
 * グループ展開時に矢印の向きを入れ替えるためのリスナーです。
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	/**
	 * グループリスト
	 */
	private List groupList;

	/**
	 * The list is shared with the activity and indexed by groupPosition.
	 */
	private BrowserActivity activity;

	GroupExpandListener(BrowserActivity activity, List groupList) {

		this.activity = activity;
		this.groupList = groupList;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {

		activity.changeArrow(groupList, groupPosition, true);
	}
}
