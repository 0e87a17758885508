package cn.com.prinofen.android.ui.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * While a voice message plays, holding the phone to the ear turns the sound to the earpiece and
 * taking it away turns it back to the speaker. The nearest and farthest values the sensor reports
 * are learned, since some sensors report only two values below their range.
 */
class ProximitySensorListener implements SensorEventListener {

	final ConversationActivity activity;

	/** Whether the phone was near the ear at the last reading */
	private boolean mNear;

	ProximitySensorListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float value = event.values[0];
		if (ConversationActivity.mCloserValue == -1 || value < ConversationActivity.mCloserValue) {
			ConversationActivity.mCloserValue = value;
		}
		if (value > ConversationActivity.mFartherValue) {
			ConversationActivity.mFartherValue = value;
		}
		boolean near = ConversationActivity.mCloserValue < ConversationActivity.mFartherValue
				? value < ConversationActivity.mFartherValue : value < event.sensor.getMaximumRange();
		if (activity.isPlaying && near != mNear) {
			activity.setAudioPlayMode(!near);
		}
		mNear = near;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
