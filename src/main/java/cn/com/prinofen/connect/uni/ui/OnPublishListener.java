package cn.com.prinofen.connect.uni.ui;

import android.net.Uri;
import cn.com.prinofen.connect.uni.model.Friend;

/**
 * Told by the publish box of what the user does: typing past the maximum length, tapping the photo, choosing a friend to mention.
 */
public interface OnPublishListener {
	void onEditTextOutOfMaxSize();

	void onPhotoClickListner(Uri uri);

	void onSearchItemOnclik(Friend friend);
}
