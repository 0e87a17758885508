package cn.com.prinofen.android.ui.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

/**
 * Plays the voice records of the chat records screen through the earpiece while the phone is held
 * to the ear, and through the speaker otherwise. The nearest and farthest values the sensor reports
 * are learned, since some sensors report only two values below their range.
 */
class ProximityListener implements SensorEventListener {

	final ChatRecordsActivity activity;

	ProximityListener(ChatRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float value = event.values[0];
		if (ChatRecordsActivity.mCloserValue == -1 || value < ChatRecordsActivity.mCloserValue) {
			ChatRecordsActivity.mCloserValue = value;
		}
		if (value > ChatRecordsActivity.mFartherValue) {
			ChatRecordsActivity.mFartherValue = value;
		}
		boolean near = ChatRecordsActivity.mCloserValue < ChatRecordsActivity.mFartherValue
				? value < ChatRecordsActivity.mFartherValue : value < event.sensor.getMaximumRange();
		if (activity.isPlaying) {
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(near ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(!near);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
