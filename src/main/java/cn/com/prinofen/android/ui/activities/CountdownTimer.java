package cn.com.prinofen.android.ui.activities;

import android.os.CountDownTimer;

import cn.com.prinofen.R;

/**
 * The minute the user waits for the SMS code: the seconds left count down each second, and the
 * link that asks for a new code works only once they have run out.
 */
class CountdownTimer extends CountDownTimer {

	final SendSMSActivity activity;

	CountdownTimer(SendSMSActivity activity) {
		super(60 * 1000L, 1000L);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.mReVerifyCodeTextView.setEnabled(false);
		activity.mCountdownTextView.setText(activity.getString(R.string.countdown_text,
				String.valueOf(millisUntilFinished / 1000L)));
	}

	@Override
	public void onFinish() {
		activity.mCountdownTextView.setText(activity.getString(R.string.countdown_text, "0"));
		activity.mReVerifyCodeTextView.setEnabled(true);
	}
}
