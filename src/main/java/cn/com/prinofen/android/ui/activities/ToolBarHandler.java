package cn.com.prinofen.android.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.prinofen.R;

/**
 * Hides the browser screen's floating tool bar (message 1), a few seconds after it was shown or used.
 */
class ToolBarHandler extends Handler {

	final AmsBrowserActivity activity;

	ToolBarHandler(AmsBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			View toolBar = activity.findViewById(R.id.layout_web_toolbar);
			if (toolBar != null) {
				toolBar.setVisibility(View.GONE);
			}
		}
	}
}
