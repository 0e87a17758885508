/*
 * Abstract base for comment list rows. getView inflates beside_item_broadcast_comment only when
 * there is no view to recycle, finds its child views once and keeps them in a ViewHolder set as
 * the view's tag. It binds no data, so text and images are filled in by code that reads the holder
 * back from the row's tag. Counts, items and ids come from subclasses through BaseOffsetAdapter.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * @className: BaseCommentAdapter.java
 * @classDescription: 评论适配器
 */
public abstract class BaseCommentAdapter extends BaseOffsetAdapter {
	
	/**
	 * Source of the layout inflater used for new rows.
	 */
	private Activity mActivity;
	
	public BaseCommentAdapter(Activity activity){
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.beside_item_broadcast_comment, null);
			holder = new ViewHolder();
			holder.mCommentUserName = (TextView) convertView
					.findViewById(R.id.comment_username_id);
			holder.mCommentContent = (TextView) convertView
					.findViewById(R.id.comment_textview_content_id);
			holder.mCommentUserPhoneImageView = (ImageView) convertView
					.findViewById(R.id.comment_imageview_userphoto_id);
			holder.mCommentTime = (TextView) convertView
					.findViewById(R.id.comment_textview_time_id);
			holder.mCommentMenuIV = (ImageView) convertView
					.findViewById(R.id.comment_img_more_id);
			holder.mCommentAttachment = (ImageView) convertView
					.findViewById(R.id.beside_topic_comment_attachment);

			holder.mCommentLL = (LinearLayout) convertView
					.findViewById(R.id.beside_comment_LL);
			holder.mBottomLL = (LinearLayout) convertView
					.findViewById(R.id.beside_comment_bottom);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Public and static, so code outside this class can cast a row's tag to it and fill the
	 * fields.
	 */
	public static class ViewHolder {
		public TextView mCommentUserName;
		public TextView mCommentContent;
		public ImageView mCommentUserPhoneImageView;
		public TextView mCommentTime;
		public ImageView mCommentMenuIV;
		public LinearLayout mCommentLL;
		public LinearLayout mBottomLL;
		public ImageView mCommentAttachment;
	}
}
