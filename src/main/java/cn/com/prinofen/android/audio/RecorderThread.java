package cn.com.prinofen.android.audio;

import android.media.MediaRecorder;

import java.io.File;

import cn.com.prinofen.android.audio.record.ConversationListener;
import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * The recording of one voice message of a chat: the microphone is recorded into an AMR file until it
 * is stopped, and the file is then sent into the chat. The listener hears the start (event 0), the
 * sending (1), a failed start (2) or that the user is offline (3).
 */
public class RecorderThread extends Thread {

	private final Object session;
	private final File file;
	private ConversationListener listener;
	private MediaRecorder recorder;
	private boolean recording;
	private volatile boolean stopRequested;

	RecorderThread(Object core, Object session) {
		super("RecorderThread");
		this.session = session;
		this.file = new File(FileUtil.getRootDir(), "voice_" + System.currentTimeMillis() + ".amr");
	}

	void setListener(ConversationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!PortraitManager.getLoginManager().isOnline()) {
			tell(3, null);
			return;
		}
		try {
			file.getParentFile().mkdirs();
			synchronized (this) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(file.getAbsolutePath());
				recorder.prepare();
				recorder.start();
				recording = true;
			}
			tell(0, null);
			if (stopRequested) {
				stopRecording();
			}
		} catch (Exception e) {
			release();
			tell(2, null);
		}
	}

	/** Ends the recording and sends the voice into the chat. */
	synchronized void stopRecording() {
		if (!recording) {
			stopRequested = true;
			return;
		}
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
			release();
			tell(2, null);
			return;
		}
		release();
		PortraitManager.getConversationManager().sendMessage(session, "", null, null, file.getAbsolutePath());
		tell(1, null);
	}

	synchronized void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private void tell(int event, Object data) {
		if (listener != null) {
			listener.eventChanges(event, 0, data);
		}
	}
}
