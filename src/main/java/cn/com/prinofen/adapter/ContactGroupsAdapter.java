/*
 * Lists contact groups with member counts and a checkbox, in single-choice or multiple-choice
 * mode. The constructor loads every group once, ordered by group_sort_key, and counts each group's
 * status-1 contacts with a separate query; the list is not reloaded afterwards. In single-choice
 * mode, a row is checked when its id equals checkedId. In multiple-choice mode, membership in
 * checkedIds decides the checkbox and is also written to the GroupItem's checked flag.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContactGroupsAdapter extends BaseAdapter {
	private final List<GroupItem> groups = new ArrayList<GroupItem>();
	private final LayoutInflater inflater;
	/**
	 * Single-choice selection; it must stay non-null, because getView calls equals on it.
	 */
	private String checkedId = "0";
	/**
	 * Stays null until setCheckedIds or addCheckedId is called. setCheckedIds stores the caller's
	 * list itself, and getCheckedIds returns that same list.
	 */
	private LinkedList<String> checkedIds;
	private boolean isMultipleChoice;

	public ContactGroupsAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initGroup(context);
	}

	public boolean isMultipleChoice() {
		return isMultipleChoice;
	}

	public void setMultipleChoice(boolean isMultipleChoice) {
		this.isMultipleChoice = isMultipleChoice;
	}

	public void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
	}

	public void setCheckedIds(LinkedList<String> checkedId) {
		this.checkedIds = checkedId;
	}

	public void addCheckedId(String checkedId) {
		if (checkedIds == null) {
			checkedIds = new LinkedList<String>();
		}
		// Ids are kept unique, so adding an id twice leaves a single entry.
		if (!checkedIds.contains(checkedId)) {
			checkedIds.add(checkedId);
		}
	}

	public LinkedList<String> getCheckedIds() {
		return this.checkedIds;
	}

	public void removeCheckedId(String checkedId) {
		if (checkedIds != null && checkedIds.contains(checkedId)) {
			checkedIds.remove(checkedId);
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public GroupItem getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not group ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.textview_group_name);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.textview_group_count);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_group);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		GroupItem groupItem = getItem(position);
		viewHolder.nameView.setText(groupItem.name);
		// The count is shown in parentheses, for example "(12)".
		viewHolder.countView.setText('(' + String.valueOf(groupItem.count)
				+ ')');
		if (isMultipleChoice) {
			if (checkedIds != null && checkedIds.contains(groupItem.id)) {
				viewHolder.checkBox.setChecked(true);
				// The checked flag is updated only in multiple-choice mode, and only when the row
				// is drawn.
				groupItem.checked = true;
			} else {
				viewHolder.checkBox.setChecked(false);
				groupItem.checked = false;
			}
		} else {
			if (checkedId.equals(groupItem.id)) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
		}
		return convertView;
	}

	private void initGroup(Context context) {
		// 获取分组数据
		Cursor groupCursor = null;
		Cursor cursor = null;
		try {
			groupCursor = context.getContentResolver().query(
					ProviderUris.contactGroupUri, null,
					null, null, "group_sort_key");
			// A null group cursor leaves the list empty.
			if (groupCursor == null) {
				return;
			}
			if (groupCursor.moveToFirst()) {
				do {
					final String groupName = groupCursor
							.getString(groupCursor.getColumnIndex("group_name"));
					final String groupId = groupCursor
							.getString(groupCursor
									.getColumnIndex("group_id"));
					cursor = context.getContentResolver().query(
							ProviderUris.contactGroupViewUri, null,
							"group_id= ? and contact_status = ? ",
							new String[] { groupId,
									"1" }, "sort_key");
					// Each count cursor is closed at once and nulled, so the finally block does
					// not close it again. If a count query returns null, getCount throws and the
					// catch keeps only the groups added so far.
					final int count = cursor.getCount();
					cursor.close();
					cursor = null;
					groups.add(new GroupItem(groupId, groupName, count, false));
				} while (groupCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	static class GroupViewHolder {
		public TextView nameView;
		public TextView countView;
		public CheckBox checkBox;
	}

	public class GroupItem {
		public String id;
		public String name;
		public int count;
		public boolean checked;

		public GroupItem(String id, String name, int count, boolean checked) {
			super();
			this.id = id;
			this.name = name;
			this.count = count;
			this.checked = checked;
		}

	}
}
