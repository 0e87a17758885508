/*
 * Shows a ToastUtils prompt for the given ConversationActivity on every click of any view it is
 * attached to.
 */
package cn.com.prinofen.android.ui.activities;

import android.view.View;

import cn.com.prinofen.android.common.ToastUtils;

/** 会话页面的点击事件监听器 */
class ConversationClickListener implements View.OnClickListener {

	final ConversationActivity conversationActivity;

	ConversationClickListener(ConversationActivity conversationActivity){
		this.conversationActivity = conversationActivity;
	}
	
	/** 点击时显示提示 */
	public void onClick(View v) {
		ToastUtils.showPrompt(conversationActivity);
	}
}
