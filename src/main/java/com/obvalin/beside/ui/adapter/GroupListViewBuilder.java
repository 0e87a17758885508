/*
 * Fills a group broadcast row whose ViewHolder is already in the convert view's tag. It shows the
 * top badge for pinned news and calls broadcastFrom, which does nothing here, as do the click,
 * expression and delete callbacks.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;

import java.util.List;

public class GroupListViewBuilder extends BroadcastViewBuilder {

	/**
	 * Badge of the row built most recently; replaced on each buildView call.
	 */
	private TextView mTop;

	public GroupListViewBuilder(List<Feed> feedsList, Context mActivity) {
		super(feedsList, mActivity);
	}

	@Override
	public View buildView(BroadCastNews news, View convertView, int position,
			Feed ownFeed) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		mTop = (TextView) convertView
				.findViewById(R.id.broadcast_user_broadcast_top);
		// istop == 1 marks pinned news. Otherwise the badge is INVISIBLE, so it still keeps its
		// space in the row.
		if (news.istop == 1) {
			mTop.setVisibility(View.VISIBLE);
		} else {
			mTop.setVisibility(View.INVISIBLE);
		}
		broadcastFrom(news, viewHolder, ownFeed);
		return convertView;
	}

	@Override
	protected void broadcastFrom(BroadCastNews news, ViewHolder viewHolder,
			Feed ownFeed) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void clickPrinofenExpression(int emotionType) {

	}

	@Override
	public void clickDeleteButton() {

	}

}
