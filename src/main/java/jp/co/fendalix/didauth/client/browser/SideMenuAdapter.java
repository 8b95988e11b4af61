/*
 * Shows BrowserActivity's parallel group and child lists in the side menu's expandable list. It
 * holds the same list objects the activity built, so arrow changes made by changeArrow show after
 * notifyDataSetChanged. A group's value is a drawable resource ID or null; a child's value is a
 * URL or null.
 */
package jp.co.fendalix.didauth.client.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.fendalix.didauth.client.R;

/**
 * サイドメニューの項目を表示するアダプタです。グループの値は矢印の画像、子項目の値は開くURLです。
 */
final class SideMenuAdapter extends BaseExpandableListAdapter {

	private BrowserActivity activity;
	private List<NameValue> groups;
	private List<List<NameValue>> children;

	SideMenuAdapter(BrowserActivity activity, List<NameValue> groups, List<List<NameValue>> children) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Never null, because the activity gives groups without items an empty list.
		return children.get(groupPosition).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// IDs are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is ignored.
		View view = activity.getLayoutInflater().inflate(R.layout.side_menu_group, parent, false);
		NameValue group = groups.get(groupPosition);
		((TextView) view.findViewById(R.id.groupTextView)).setText(group.name);
		// With a null value the arrow image keeps its layout default.
		if (group.value != null) {
			((ImageView) view.findViewById(R.id.groupArrowImageView)).setImageResource((Integer) group.value);
		}
		return view;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = (TextView) activity.getLayoutInflater().inflate(R.layout.side_menu_child, parent, false);
		NameValue child = children.get(groupPosition).get(childPosition);
		view.setText(child.name);
		// The URL rides on the row's tag for the click listener; it is null for the manager and
		// service entries.
		view.setTag(child.value);
		return view;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
