package cn.com.prinofen.android.ui.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the recent contact list, kept in the row's tag so they are looked up once.
 */
final class ContactViewHolder {

	final RecentContactListAdapter adapter;

	TextView nickname;
	TextView moodPhrase;
	ImageView state;
	ImageView head;
	CheckBox checkBox;

	ContactViewHolder(RecentContactListAdapter adapter) {
		this.adapter = adapter;
	}
}
