/*
 * Turns a side-menu group's arrow to its collapsed direction by calling changeArrow with false for
 * the collapsed position.
 */
package jp.co.fendalix.didauth.client.browser;

import android.widget.ExpandableListView;

import java.util.List;

/**
 * グループを閉じる時に矢印の向きを入れ替えるためのリスナーです。
 */
final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	/**
	 * グループリスト
	 */
	private List groupList;

	/**
	 * The list is shared with the activity and indexed by groupPosition.
	 */
	private BrowserActivity activity;

	GroupCollapseListener(BrowserActivity activity, List groupList) {

		this.activity = activity;
		this.groupList = groupList;
	}

	@Override
	public final void onGroupCollapse(int groupPosition) {

		activity.changeArrow(groupList, groupPosition, false);
	}
}
