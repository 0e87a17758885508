package cn.com.prinofen.android.ui.view.dialogs;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The views of one message row of the SMS bible dialog, kept in the row's tag so they are looked up once.
 */
final class ViewHolder {

	final SmsBibleDialog.SmsBibleAdapter adapter;

	TextView textView;
	ImageButton favoriteButton;

	ViewHolder(SmsBibleDialog.SmsBibleAdapter adapter) {
		this.adapter = adapter;
	}
}
