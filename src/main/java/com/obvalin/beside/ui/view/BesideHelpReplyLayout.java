/*
 * Shows a list of help replies vertically, one single-line username:content row per reply.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideHelpReplyItem;

import java.util.List;

/**
 * 绘制求助分享的回复
 *
 */
public class BesideHelpReplyLayout extends LinearLayout {

	private Context mContext;

	public BesideHelpReplyLayout(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public BesideHelpReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}
	
	/**
	 * Rebuilds from scratch on each call; an empty list leaves the layout empty, and a null list
	 * throws NullPointerException in the loop.
	 */
	public void setHelpReplysLayout(List<BesideHelpReplyItem> lstReplys) {
		removeAllViews();
		// One LayoutParams object is shared by every row, and the margins 10, 5, 10, 0 are raw
		// pixels, not dp.
		LayoutParams itemLayoutPms = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		for(BesideHelpReplyItem replyItem:lstReplys) {
			TextView item = new TextView(mContext);
			item.setTextColor(mContext.getResources().getColor(R.color.besideperson_distance_color));
			item.setSingleLine(true);
			itemLayoutPms.setMargins(10, 5, 10, 0);
			itemLayoutPms.gravity = Gravity.LEFT;
			item.setText(String.format("%s:%s", replyItem.username,replyItem.replycontent));
			addView(item,itemLayoutPms);
		}
	}

	
}
