package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one group row of the group list, kept in the row's tag so they are looked up once.
 */
final class ClusterItemHolder {

	final ClusterListAdapter adapter;

	ImageView icon;
	ImageView state;
	TextView title;
	TextView members;
	TextView subtitle;
	View iconLayout;
	View setting;

	ClusterItemHolder(ClusterListAdapter adapter) {
		this.adapter = adapter;
	}
}
