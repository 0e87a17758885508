package cn.com.prinofen.connect.uni.ui;

import android.view.View;

/**
 * Told which image of a FeedImageGridView was tapped.
 */
public interface FeedImageClickListener {
	void onFeedImageClick(View view);
}
