package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one contact row of the contact list, kept in the row's tag so they are looked up once.
 */
final class ChildViewHolder {

	final ContactAdapter adapter;

	LinearLayout contactSetView;
	TextView nickname;
	TextView moodphrase;
	ImageView contactState;
	ImageView contactHead;
	CheckBox checkBox;
	View headLinear;

	ChildViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
}
