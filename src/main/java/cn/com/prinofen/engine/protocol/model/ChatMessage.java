package cn.com.prinofen.engine.protocol.model;

/**
 * A message of a conversation.
 */
public class ChatMessage extends cn.com.prinofen.core.im.model.ChatMessage {
	private String content;
	private int contentType;
	private int fileType;
	private String filePath;
	private String audioPath;
	private int playState;
	private boolean played;
	private long time;
	private boolean playing;

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public int getPlayState() {
		return playState;
	}

	public boolean isPlayed() {
		return played;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public long getTime() {
		return time;
	}
}
