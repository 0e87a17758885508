/*
 * Fills a broadcast list row that already carries a ViewHolder in its tag, setting only the
 * publish range through the parent's setBroadCastRange. Its click, expression and delete callbacks
 * do nothing.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;

import java.util.List;

public class BroadcastListViewBuilder extends BroadcastViewBuilder {

	public BroadcastListViewBuilder(List<Feed> feedsList,
			Context mActivity) {
		super(feedsList, mActivity);
	}
	@Override
	public View buildView(BroadCastNews broadCastNews, View convertView,
			int position, Feed ownFeed) {
		// convertView must already hold a ViewHolder tag, since nothing is inflated here.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// 组装发布范围
		broadCastRange(mActivity, viewHolder, broadCastNews);

		return convertView;
	}
	
	@Override
	protected void broadCastRange(Context context,
			ViewHolder viewHolder, BroadCastNews news) {
		super.setBroadCastRange(context, viewHolder, news);
	}
	
	@Override
	public void onClick(View v) {/*donothing*/
	}
	@Override
	public void clickPrinofenExpression(int emotionType) {/*donothing*/
	}
	@Override
	public void clickDeleteButton() {/*donothing*/
	}

}
