package cn.com.prinofen.android.audio;

import cn.com.prinofen.android.audio.record.ConversationListener;

/**
 * The voice messages of the chats: a recording is made for a session, started, stopped (which sends
 * it) and released.
 */
public class VoiceRecorder {

	public static RecorderThread createRecorderThread(Object core, Object session) {
		return new RecorderThread(core, session);
	}

	public static void startRecording(RecorderThread thread, ConversationListener listener) {
		thread.setListener(listener);
		thread.start();
	}

	public static void stopRecording(RecorderThread thread) {
		if (thread != null) {
			thread.stopRecording();
		}
	}

	public static void releaseRecording(RecorderThread thread) {
		if (thread != null) {
			thread.release();
		}
	}
}
