/*
 * Detail-screen variant of BroadcastViewBuilder: buildView takes an already-built row and only
 * hides its user menu, and the click callbacks are empty, so those taps do nothing.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;

import java.util.List;

public class BroadcastDetailViewBuilder extends BroadcastViewBuilder {

	public BroadcastDetailViewBuilder(List<Feed> list,Context context) {
		super(list,context);
	}

	@Override
	public View buildView(BroadCastNews mNews, View v, final int position, Feed broadcast) {
		
		ViewHolder holder = (ViewHolder) v.getTag();
		// 隐藏菜单
		holder.mBroadCastUserMenu.setVisibility(View.INVISIBLE);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void clickPrinofenExpression(int position) {
		
	}

	@Override
	public void clickDeleteButton() {
		
	}

	
}
