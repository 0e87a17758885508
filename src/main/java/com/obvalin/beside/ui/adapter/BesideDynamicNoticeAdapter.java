/*
 * Reuses the base notice row and also makes its portrait and nickname clickable. Both are tagged
 * with the row's NoticeData so that the listener supplied from outside can tell which notice was
 * tapped.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.beside.model.NoticeData;

import java.util.ArrayList;

public class BesideDynamicNoticeAdapter extends BesideNoticeBaseAdapter
{	
	private View.OnClickListener mEnterDynamicPersonalClick;
	
	public BesideDynamicNoticeAdapter(Context context, ArrayList<NoticeData> list)
	{
		super(context, list);
	}
	
	/**
	 * Applies only to rows bound after this call; rows already on screen keep the listener they
	 * got at their last bind.
	 */
	public void setEnterDynamicPersonalClick(View.OnClickListener enterDynamicPersonalClick)
	{
		this.mEnterDynamicPersonalClick = enterDynamicPersonalClick;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = super.getView(position, convertView, parent);
		// The cast assumes the row returned by the base adapter carries a ViewHolder as its tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		NoticeData noticeData = mList.get(position);
		// Tags are reset on every bind so a recycled row reports its current notice, not the one
		// it showed before.
		holder.imgPortrait.setTag(noticeData);		
		holder.tvNickname.setTag(noticeData);
		holder.tvNickname.setOnClickListener(mEnterDynamicPersonalClick);
		holder.imgPortrait.setOnClickListener(mEnterDynamicPersonalClick);
		return convertView;
	}
}
