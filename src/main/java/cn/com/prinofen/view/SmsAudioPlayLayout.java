/*
 * Builds a bar that plays a CardMessage's audio file, with a play/pause button, a time label and
 * add and cancel buttons. The clip length in seconds is parsed from getCardAuthor. play creates a
 * new MediaPlayer on getCardUrl and starts a Timer. Each second the Timer posts the current
 * position through a Handler to the label. stopPlay releases the player and puts the total length
 * back on the label. Clicks toggle playback or stop it before calling the AudioClickListener.
 * clearData stops playback, deletes the file and forgets the message.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.CardMessage;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SmsAudioPlayLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private ImageButton mHandleButton;

	private TextView mTime;

	private Button mCancel;

	private Button mAdd;

	private CardMessage obj;

	private Timer mTimer;

	MediaPlayer mMediaPlayer;

	/**
	 * play holds this lock, so two play calls never build players at the same time.
	 */
	private Object LOCK = new Object();
	
	/**
	 * Created on the thread that builds the view, so Timer updates posted to it reach the label on
	 * that thread.
	 */
	private Handler mHandler;

	public SmsAudioPlayLayout(Context context) {
		super(context);
		init(context);
	}

	public SmsAudioPlayLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mHandler = new Handler();
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.sms_audio_play_layout,
				this);

		mHandleButton = (ImageButton) view
				.findViewById(R.id.handle_button);
		mTime = (TextView) view
				.findViewById(R.id.audio_play_time);
		mCancel = (Button) view
				.findViewById(R.id.sms_audio_play_cancel);
		mAdd = (Button) view
				.findViewById(R.id.add);
		mHandleButton.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	public void setMessageObject(CardMessage obj) {
		this.obj = obj;
		if (null != obj) {
			// getCardAuthor must hold an integer string; Integer.parseInt throws
			// NumberFormatException otherwise.
			mTime.setText(getStringTime(Integer.parseInt(obj.getCardAuthor())));
		}
	}

	/**
	 * Splits seconds into minutes and seconds, zero padded, e.g. 125 gives "02:05"; minutes are
	 * not capped, so 6000 gives "100:00", and zero or negative gives "00:00".
	 */
	private String getStringTime(int cpt) {
		String strTime = "00:00";
		if (cpt <= 0) {
			strTime = "00:00";
		} else {
			int ch = cpt / 60;
			int cf = cpt % 60;
			String m;
			if (ch < 10) {
				m = "0" + ch;
			} else {
				m = "" + ch;
			}
			String s;
			if (cf < 10) {
				s = "0" + cf;
			} else {
				s = "" + cf;
			}
			strTime = m + ":" + s;
		}
		return strTime;
	}

	public void play() {
		synchronized (LOCK) {
			try {
				// Releases any earlier player so only one plays.
				stopPlay();
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(obj.getCardUrl());
				mMediaPlayer.setLooping(false);
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// On natural end, releases the player and resets the label to the full
						// length.
						stopPlay();
					}
				});
				// prepare blocks until the file is ready; any failure here falls to the catch,
				// which logs and resets through stopPlay.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				if (null != mTimer) {
					mTimer.cancel();
				}
				final Timer timer = new Timer();
				mTimer = timer;
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// Runs on the Timer thread; when playback has ended, the timer cancels
						// itself and clears mTimer only if no newer timer replaced it.
						if (isPlaying()) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Checked again on the handler thread because the player may
									// be released between posting and running.
									if (isPlaying()) {
										// Position is in ms, so 65400 shows as "01:05".
										mTime.setText(getStringTime(mMediaPlayer.getCurrentPosition()/1000));
									}
								}
							});
						} else {
							timer.cancel();
							if (mTimer == timer) {
								mTimer = null;
							}
						}

					}
				};
				// First tick is immediate, then one per second.
				mTimer.schedule(task, 0, 1000);
				mHandleButton
						.setImageResource(R.drawable.msg_tool_icon_pause_selector);
			} catch (Exception e) {
				PrinofenLog.error("", e.toString());
				stopPlay();
			}
		}
	}

	public void stopPlay() {
		if (null != mMediaPlayer) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when stop or release threw, so isPlaying reports false afterwards.
			mMediaPlayer = null;
		}

		if (null != obj) {
			mTime.setText(getStringTime(Integer.parseInt(obj.getCardAuthor())));
		}

		mHandleButton
				.setImageResource(R.drawable.msg_tool_icon_play_selector);

	}

	/**
	 * Returns false when there is no player or the query throws.
	 */
	public boolean isPlaying() {
		boolean isPlaying=false;
		if (null != mMediaPlayer) {
			try {
				isPlaying = mMediaPlayer.isPlaying();
			} catch (Exception e) {
				PrinofenLog.error("", e.toString());
			}
		}
		return isPlaying;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mHandleButton.getId()) {
			if (isPlaying()) {
				stopPlay();
			} else {
				play();
			}
		} else if (v.getId() == mAdd.getId()) {
			if (isPlaying()) {
				stopPlay();
			}
			if (null != mListener)
				mListener.onAddClick(obj);
		} else if (v.getId() == mCancel.getId()) {
			if (isPlaying()) {
				stopPlay();
			}
			if (null != mListener)
				mListener.onCancelClick();
		}
	}

	public void clearData() {
		stopPlay();
		if (null != obj) {
			File file = new File(obj.getCardUrl());
			if (file.exists()) {
				file.delete();
			}
		}
		// With obj null, later stopPlay calls leave the label alone and play cannot start.
		obj = null;
	}

	public void setAudioClickListener(AudioClickListener listener) {
		mListener = listener;
	}

	public interface AudioClickListener {

		public void onAddClick(CardMessage obj);

		public void onCancelClick();
	}

	AudioClickListener mListener;
}
