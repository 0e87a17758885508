package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one text smiley of the smiley panel, with its position in the list, kept in the row's tag so they are looked up once.
 */
final class CharSmileyHolder {

	final CharSmileyBaseAdapter adapter;

	TextView text;
	View layout;
	int position;

	CharSmileyHolder(CharSmileyBaseAdapter adapter) {
		this.adapter = adapter;
	}
}
