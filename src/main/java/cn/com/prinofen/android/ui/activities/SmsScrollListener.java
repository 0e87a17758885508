package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.ui.view.OnScrollListener;

/**
 * A swipe over the messages shows the one before (left) or after (right); past the last one the
 * last stays.
 */
class SmsScrollListener implements OnScrollListener {

	final PrinofenSMSActivity activity;

	SmsScrollListener(PrinofenSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollLeft() {
		activity.scrollChange(true);
	}

	@Override
	public void onScrollRight() {
		activity.scrollChange(false);
	}

	@Override
	public void onScrollOutOfRange() {
		activity.showMessage(activity.nowIndex, true);
	}
}
