package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.common.ToastUtils;

/**
 * A voice message could not be recorded: the user is told why.
 */
class RecordErrorRunnable implements Runnable {

	final ConversationActivity activity;

	final int resId;

	RecordErrorRunnable(ConversationActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	@Override
	public void run() {
		ToastUtils.showToastById(resId, false);
	}
}
