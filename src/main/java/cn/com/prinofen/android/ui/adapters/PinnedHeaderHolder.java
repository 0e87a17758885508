package cn.com.prinofen.android.ui.adapters;

import android.content.res.ColorStateList;
import android.widget.TextView;

/**
 * The views of the pinned group header of the contact list, with the text colours it started with, kept in the row's tag so they are looked up once.
 */
final class PinnedHeaderHolder {

	final ContactAdapter adapter;

	TextView groupName;
	ColorStateList textColors;

	PinnedHeaderHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
}
