package cn.com.prinofen.android.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The views of one picture of the cloud picture grid, kept in the row's tag so they are looked up once.
 */
final class CloudImageHolder {

	final CloudImageAdapter adapter;

	ImageView image;
	LinearLayout loadingParent;

	CloudImageHolder(CloudImageAdapter adapter) {
		this.adapter = adapter;
	}
}
