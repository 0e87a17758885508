package cn.com.prinofen.connect.uni.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.prinofen.connect.uni.ui.AsyncImageView;

/**
 * The views of one row of a feed list, or of the comments of a feed. imageInTransmit tells whether the image views sit in the forwarded part.
 */
public class FeedViewHolder {
	AsyncImageView avatar;
	TextView name;
	TextView content;
	TextView date;
	AsyncImageView portrait;
	TextView username;
	TextView time;
	ImageView source;
	ImageView likeButton;
	FrameLayout imageLayout;
	AsyncImageView feedImage;
	ViewGroup feedLayout;
	LinearLayout transmitLayout;
	TextView transmitContent;
	boolean imageInTransmit;
}
