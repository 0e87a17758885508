package cn.com.prinofen.connect.uni.adapter;

import android.widget.ImageView;

/**
 * The views of one service icon of the publish screen.
 */
public class ServiceViewHolder {
	ImageView icon;
}
