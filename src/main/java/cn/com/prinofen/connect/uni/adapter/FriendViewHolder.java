package cn.com.prinofen.connect.uni.adapter;

import android.widget.TextView;

/**
 * The views of one row of the friends found to mention.
 */
public class FriendViewHolder {
	TextView name;
}
