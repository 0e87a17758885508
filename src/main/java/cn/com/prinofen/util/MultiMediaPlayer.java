/*
 * Plays one voice clip at a time for a message bubble and reports bubble changes through a
 * PlaybackListener. playView() stops any current clip, then either treats a repeat id as a stop or
 * starts a PlaybackThread that builds, prepares and starts a MediaPlayer. playView(), stopAll(),
 * startPlayback() and that thread share one lock, so a call waits while the thread is preparing.
 * Completion resets the recorded id, view, path and listener; an error clears the id and posts a
 * showHint call through the Handler.
 */
package cn.com.prinofen.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import cn.com.prinofen.PrinofenLog;

import java.io.IOException;

/**
 * 多媒体播放器类，负责所有多媒体播放工作。
 */
public class MultiMediaPlayer {
	private MediaPlayer player; // 音框播放器

	private View view; // 语音消息泡泡

	private PlaybackListener listener;

	public final int NO_POSITION = -1;

	private String sourcePath = null;

	/**
	 * Bound to the looper of the thread that constructs this object, so showHint runs there;
	 * construction needs a thread that has a looper.
	 */
	private final Handler handler = new Handler();

	private final Object lock = new Object();

	/**
	 * -1 means nothing is selected; playView compares against it to tell a second tap on the same
	 * item from a tap on a new item.
	 */
	private long currentId = -1; // 记录当前播放对象的ID值，避免重复播放语音

	private String pendingPath; // 记录待播放语音的路径

	private Runnable hintTask; // 在Handler线程中发送的任务标

	/**
	 * 设置播放对象
	 * 
	 * @param curView
	 *            当前播放语音的消息泡泡
	 * @param curId
	 *            当前待播放语音在数据源中的ID值
	 * @param path
	 *            设置待播放语音的路径
	 * @param listener
	 *            待播放语音的回调接口
	 */
	public void playView(View curView, long curId, String path, PlaybackListener listener) {
		// Because the lock is held here, the new thread's run() blocks until the fields below are
		// set.
		synchronized (lock) {
			releasePlayer();
			// Same id again: the clip was just released, so this acts as a stop; the listener gets
			// changeView(curView, true) and the recorded fields are cleared.
			if (currentId == curId) {
				if (this.listener != null) {
					this.listener.changeView(curView, true);
				}
				reset();
			} else {
				if (this.listener != null) {
					// The previous bubble gets changeView(view, false) through the previous
					// listener before the fields move to the new item.
					if (view != null) {
						this.listener.changeView(view, false);
					}
				}
				pendingPath = path;
				currentId = curId;
				this.view = curView;
				this.listener = listener;
				PlaybackThread thread = new PlaybackThread(path, listener);
				sourcePath = path;
				thread.start();
			}
		}
	}

	private class PlaybackThread extends Thread {
		private final String path;
		private final PlaybackListener listener;

		/**
		 * 多媒体播放线程构造函数
		 * 
		 * @param path
		 * @param listener
		 */
		public PlaybackThread(String path, PlaybackListener listener) {
			this.listener = listener;
			this.path = path;
		}

		/**
		 * Any player left from an earlier call is released first; prepare() blocks while the lock
		 * is held.
		 */
		public void run() {
			synchronized (lock) {
				try {
					releasePlayer();
					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(path);
					player.setLooping(false);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (MultiMediaPlayer.this.listener != null) {
								// reset() clears the id after completion, so a later tap on the
								// same item starts a new playback.
								MultiMediaPlayer.this.listener.changeView(view, true);
							}
							reset();
						}
					});
					player.prepare();
					player.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// Every failure in setup, prepare or start ends in notifyError with this
					// thread's listener.
					notifyError(this.listener);
				} catch (SecurityException e) {
					e.printStackTrace();
					notifyError(this.listener);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					notifyError(this.listener);
				} catch (IOException e) {
					e.printStackTrace();
					notifyError(this.listener);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(this.listener);
				}
			}
		}
	}

	/**
	 * 多媒体播放出错，播放器状态复位，并通知UI层播放出错
	 * 
	 * @param listener
	 *            待播放语音的回调接口
	 */
	private void notifyError(PlaybackListener listener) {
		// releasePlayer catches what stopping throws, so the hint is posted in every case.
		releasePlayer();
		// Clearing the id lets the same item be tried again on the next tap instead of being taken
		// as a stop.
		currentId = -1;
		hintTask = new HintTask(listener);
		handler.post(hintTask);
	}

	/**
	 * 多媒体播放通知回调接口
	 * 
	 */
	public interface PlaybackListener {
		/**
		 * @param view
		 *            语音消息泡泡
		 * @param canPlayback
		 *            当前语音是否可以播放，true表示可以播放，false表示不可播放。
		 */
		public void changeView(View view, boolean canPlayback);

		public void showHint();
	}

	/**
	 * 重置播放器参数
	 */
	public void reset() {
		listener = null;
		view = null;
		sourcePath = null;
		currentId = -1;
		// A hint that was posted but has not run yet is dropped, so a reset right after an error
		// shows no hint.
		if (hintTask != null) {
			handler.removeCallbacks(hintTask);
		}
	}

	/**
	 * 释放多媒体播放器
	 */
	public void releasePlayer() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is cleared even when stop or release threw, so the next call builds a
			// fresh player.
			player = null;
		}
	}

	private class HintTask implements Runnable {
		private final PlaybackListener listener;

		public HintTask(PlaybackListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			if (listener != null) {
				listener.showHint();
			}
		}
	}

	/**
	 * 判断当前是否有播放程序正在播放
	 * 
	 * @return是否正在播放
	 */
	public boolean isPlaying() {
		if (player != null) {
			boolean playing = false;
			try {
				playing = player.isPlaying();
			} catch (Exception e) {
				PrinofenLog.error("", e.toString());
			}
			return playing;
		}
		return false;
	}

	/**
	 * 停止当前播放器的语音播放
	 */
	public void stopAll() {
		synchronized (lock) {
			releasePlayer();
			reset();
		}
	}

	/**
	 * 启动多媒体播放
	 */
	public void startPlayback(boolean isSpeaker) {
		int mseconds = 0;
		synchronized (lock) {
			if (player != null) {
				try {
					mseconds = player.getCurrentPosition();
				} catch (Exception e) {
					PrinofenLog.error("MultiMediaPlayer", "exception by getCurrentPosition");
				}
				releasePlayer();
			}
			// The player is replaced so the stream type can change, then it seeks back to the
			// position saved above; the path comes from sourcePath, which playView sets.
			player = new MediaPlayer();
			try {
				if (isSpeaker) {
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} else {
					player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				}
				player.setDataSource(sourcePath);
				player.setLooping(false);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if (MultiMediaPlayer.this.listener != null) {
							MultiMediaPlayer.this.listener.changeView(view, true);
						}
						reset();
					}
				});
				player.prepare();
				player.start();
				player.seekTo(mseconds);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
