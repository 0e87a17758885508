package cn.com.prinofen.android.ui.activities;

import android.os.CountDownTimer;

/**
 * The time left of a voice message being recorded, shown in seconds in the recording window; when
 * it runs out the recording ends and the voice is sent.
 */
class IntercomCountDownTimer extends CountDownTimer {

	/** Longest voice message, in milliseconds */
	private static final long MAX_RECORD_TIME = 60000L;

	final ConversationActivity activity;

	IntercomCountDownTimer(ConversationActivity activity) {
		super(MAX_RECORD_TIME, 1000L);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (activity.intercomeTime != null) {
			activity.intercomeTime.setText(String.valueOf((millisUntilFinished + 999) / 1000) + "\"");
		}
	}

	@Override
	public void onFinish() {
		activity.stopRecord();
	}
}
