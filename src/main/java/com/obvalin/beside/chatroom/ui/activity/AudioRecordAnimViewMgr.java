/*
 * Runs a hold-to-record control: pressing the control view starts a session and shows an animated
 * overlay, sliding above the control swaps in a cancel prompt, and lifting the finger ends the
 * session. Each change is reported through the Event callbacks, and the caller feeds elapsed
 * seconds back through setDuration. The mStarted flag pairs start with stop, and mYPos decides
 * whether a release means cancel or stop.
 */
package com.obvalin.beside.chatroom.ui.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.ToastUtils;

public class AudioRecordAnimViewMgr {
	/**
	 * The limit in seconds at which setDuration ends the session on its own; a duration of 60
	 * calls stop.
	 */
	private final int mDurationMax = 60;
	private ViewGroup mAnimViewGroup;
	private View mCtrlView;
	Event mControlEvent;

	private ImageView mAudioRecordingAnim;
	private AnimationDrawable mAudioRecordingAnimDrawable;

	private ImageView mAudioRecordBack;
	private TextView mRecordDuration;
	private TextView mRecordTip;

	/**
	 * The last touch Y relative to the control view; a negative value means the finger is above
	 * the control.
	 */
	private float mYPos = 0;
    private boolean mStarted = false;
	private Context mContext;

	private AudioRecordAnimViewMgr() {

	}

	public AudioRecordAnimViewMgr(ViewGroup animViewGroup, View controlView , Event controlEvent,Context context) {
		this.mContext = context;
		mAnimViewGroup = animViewGroup;
		mCtrlView = controlView;
		mControlEvent = controlEvent;

		mAudioRecordingAnim = (ImageView) mAnimViewGroup.findViewById(R.id.audio_record_anim);
		// The cast requires the layout's image to be an AnimationDrawable, otherwise the
		// constructor throws ClassCastException.
		mAudioRecordingAnimDrawable = (AnimationDrawable) mAudioRecordingAnim.getDrawable();

		mAudioRecordBack = (ImageView) mAnimViewGroup.findViewById(R.id.audio_record_back);

		mRecordDuration = (TextView) mAnimViewGroup.findViewById(R.id.audio_record_duration);

		mRecordTip = (TextView) mAnimViewGroup.findViewById(R.id.audio_record_tip);

		mCtrlView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						start();
						// Returning true for the down event makes Android deliver the following
						// move and up events to this listener.
						return true;
					case MotionEvent.ACTION_MOVE:
						// sliding above the control pauses and offers cancel, sliding back resumes
						float y = event.getY();
						// Only a crossing of the edge acts: moving from y=10 to y=-5 fires onPause
						// once, and later moves that stay above do nothing.
						if (y < 0) {
							if (mYPos >= 0) {
								mControlEvent.onPause();
								moveUp();
							}
						} else {
							if (mYPos < 0) {
								mControlEvent.onResume();
								moveBack();
							}
						}
						mYPos = y;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						stop();
						break;
					default:
						break;
				}
				return false;
			}
		});

		moveBack();
	}
	
	private void moveUp() {
		mAudioRecordingAnim.setVisibility(View.GONE);
		mAudioRecordingAnimDrawable.stop();
		
		mAudioRecordBack.setVisibility(View.VISIBLE);
		mRecordTip.setText("手指下滑,  继续录音");
		mRecordTip.setBackgroundResource(R.drawable.beside_audio_record_anim_back_tip_bg);
	}
	
	private void moveBack() {
		mAudioRecordBack.setVisibility(View.GONE);;

		mAudioRecordingAnim.setVisibility(View.VISIBLE);
		mAudioRecordingAnimDrawable.start();
		
		mRecordTip.setText("手指上滑,  取消发送");
		mRecordTip.setBackgroundColor(0x0);
	}
	
	public void setDuration(long duration) {
		mRecordDuration.setText(duration + "秒");

		// Reaching the limit ends the session as if the finger were lifted; the later release then
		// does nothing because mStarted is false.
		if (duration >= mDurationMax) {
			stop();
		}
	}
	
	private void show() {
		mAnimViewGroup.setVisibility(View.VISIBLE);
		moveBack();
	}
	
	private void hide() {
		mAnimViewGroup.setVisibility(View.GONE);
		mAudioRecordingAnimDrawable.stop();
	}
	
	private void start() {
		// A second down during an active session only shows a toast and does not restart
		// recording.
		if (mStarted) {
			ToastUtils.showShortToast(mContext, "还没有停止录制");
		} else {
			mStarted = true;
			mYPos = 0;
			mCtrlView.setBackgroundResource(R.drawable.beside_audio_record_btn_pressed_bg);;

			mControlEvent.onStart();
			show();
		}
	}
	
	private void stop() {
		if (mStarted) {
			mStarted = false;
			mCtrlView.setBackgroundResource(R.drawable.beside_chatroom_input_bg);

			// A release or an ACTION_CANCEL while the finger is above the control reports onCancel
			// instead of onStop.
			if (mYPos < 0) {
				mControlEvent.onCancel();
			} else {
				mControlEvent.onStop();
			}
			hide();
		}
	}

	public interface Event {
		void onStart();

		void onStop();

		void onPause();

		void onResume();

		void onCancel();
	}
}
