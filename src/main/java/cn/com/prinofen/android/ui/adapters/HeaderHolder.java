package cn.com.prinofen.android.ui.adapters;

import android.content.res.ColorStateList;
import android.widget.TextView;

/**
 * The views of the letter header of the phone contact list, with the text colours it started with, kept in the row's tag so they are looked up once.
 */
final class HeaderHolder {

	final ContactForSystemAdapter adapter;

	TextView textView;
	ColorStateList textColors;

	HeaderHolder(ContactForSystemAdapter adapter) {
		this.adapter = adapter;
	}
}
