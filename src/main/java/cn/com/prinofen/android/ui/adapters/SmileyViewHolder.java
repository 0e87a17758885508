package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.ImageView;

/**
 * The views of one picture smiley of the smiley panel, with its position in the list, kept in the row's tag so they are looked up once.
 */
final class SmileyViewHolder {

	final RandomizeAdapter adapter;

	ImageView image;
	View layout;
	int position;

	SmileyViewHolder(RandomizeAdapter adapter) {
		this.adapter = adapter;
	}
}
