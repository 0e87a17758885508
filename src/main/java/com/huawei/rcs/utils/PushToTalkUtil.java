/*
 * Records push-to-talk clips from the microphone as AMR narrowband, using one MediaRecorder held
 * by a lazily created singleton, and holds transient audio focus while recording. rec4PttStart
 * tears down any earlier recorder before building a new one. rec4PttStop, rec4PttStopAndDelete and
 * recorder errors all go through stopAndRelease, which gives up focus, releases the recorder and
 * clears the field. Static helpers request or abandon focus and check whether a clip can be
 * played.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.io.File;
import java.io.IOException;

public class PushToTalkUtil {

	private final static String TAG = "PushToTalkUtil";

	private final static Logger logger = Logger.getLogger(TAG);

	private static PushToTalkUtil _PushToTalkUtil = null;

	private Context mContext = null;

	private MediaRecorder mediaRecorder = null;

	private PushToTalkUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * The context passed on the first call is the one kept; contexts passed on later calls are
	 * ignored.
	 */
	public static PushToTalkUtil getInstance(Context context) {
		if (_PushToTalkUtil == null) {
			_PushToTalkUtil = new PushToTalkUtil(context);
		}
		return _PushToTalkUtil;
	}

	public static void abandonAudioFocus(Context ctx) {
		if (ctx == null) {
			logger.debug("abandonAudioFocus mcontext is null!");
			return;
		}

		logger.debug("abandonAudioFocus");

		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Abandons focus for the same null listener that requestAudioFocus registers with.
		am.abandonAudioFocus(null);
	}

	public static void requestAudioFocus(Context ctx) {
		if (ctx == null) {
			logger.debug("requestAudioFocus ctx is null!");
			return;
		}
		logger.debug("requestAudioFocus");
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		// Transient gain on the ring stream asks other players to pause for the length of a
		// recording rather than stop for good.
		am.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public boolean rec4PttStart(String filename) {

		logger.debug("start record ptt..");
		boolean isSuccess = false;
		if (filename == null) {
			logger.debug("ptt filename == null");
			return false;
		}

		// Releases any recorder left over from an earlier call, so at most one recorder is held at
		// a time.
		stopAndRelease();
		mediaRecorder = new MediaRecorder();
		if (mediaRecorder == null) {
			logger.debug("media recorder == null");
			return false;
		}
		// After an error the recorder is stopped and released, so getMaxAmplitude returns -1 from
		// then on.
		mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				logger.debug("onErrorListener start..");
				stopAndRelease();
			}
		});
		// MediaRecorder requires source, then output format, then encoder, all before
		// setOutputFile and prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


		mediaRecorder.setOutputFile(filename);

		logger.debug("ptt preparing .. fileName = " + filename);
		try {
			mediaRecorder.prepare();
			// Focus is requested only after prepare succeeds. On any later failure stopAndRelease
			// abandons it again, because the recorder field is still set at that point.
			requestAudioFocus(mContext);
		} catch (IllegalStateException e) {
			logger.debug("ptt prepare error illegalstate.");
			logger.debug(e.toString());
			stopAndRelease();
			return isSuccess;
		} catch (IOException e) {
			logger.debug("ptt prepare error ioexception.");
			logger.debug(e.toString());
			stopAndRelease();
			return isSuccess;
		}
		try {
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			logger.debug("ptt start error ioexception.");
			logger.debug(e.toString());
			stopAndRelease();
			return isSuccess;
		}
		logger.debug("start record ptt over..");
		isSuccess = true;

		return isSuccess;
	}

	public static boolean canPlayPtt(String filename) {
		if (!SysApi.FileUtils.isExistSDCard()) {
			return false;
		}
		// A null filename makes the File constructor throw NullPointerException; a missing storage
		// card returns false before that.
		File f = new File(filename);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public void rec4PttStop() {
		stopAndRelease();
	}

	/**
	 * Idempotent: the field is cleared at the end, so repeated calls do nothing. stop() throws
	 * when no valid recording was made, so its failure is only logged, and finally still releases
	 * the native recorder.
	 */
	private void stopAndRelease() {
		if (mediaRecorder != null) {
			abandonAudioFocus(mContext);
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				logger.debug("stop or release error");
				logger.debug(e.toString());
			} finally {
				mediaRecorder.release();
			}
			mediaRecorder = null;
		}
	}

	public void rec4PttStopAndDelete(String filename) {
		stopAndRelease();
		// Runs even when no recording was active, so it also deletes an existing file.
		SysApi.FileUtils.deleteFile(filename);

	}

	public int getMaxAmplitude() {
		// -1 means no active recorder; otherwise this is the peak amplitude MediaRecorder sampled
		// since the previous call.
		int amplitude = -1;
		if (mediaRecorder != null) {
			amplitude = mediaRecorder.getMaxAmplitude();
		}
		return amplitude;
	}

}
