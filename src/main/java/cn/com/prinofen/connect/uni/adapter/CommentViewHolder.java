package cn.com.prinofen.connect.uni.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.prinofen.connect.uni.ui.AsyncImageView;

/**
 * The views of one row of the comment list.
 */
public class CommentViewHolder {
	AsyncImageView avatar;
	TextView username;
	TextView content;
	TextView time;
	LinearLayout transmitLayout;
	TextView transmitContent;
}
