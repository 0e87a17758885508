package cn.com.prinofen.android.audio.record;

/**
 * Events of a voice recording: 0 started, 1 sent (the object is the message), 2 failed to start,
 * 3 failed because the client is offline.
 */
public interface ConversationListener {

	void eventChanges(int event, int code, Object data);
}
