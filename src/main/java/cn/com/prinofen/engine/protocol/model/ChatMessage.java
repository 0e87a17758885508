package cn.com.prinofen.engine.protocol.model;

/**
 * A message of a conversation, as the screens write and keep it before the core has it; the
 * core's own messages are cn.com.prinofen.javacore.v11.models.Message.
 */
public class ChatMessage implements cn.com.prinofen.core.client.model.ChatMessage {
	private String id;
	private String content;
	private String senderId;
	private String senderUri;
	private int messageType;
	private int contentType;
	private int fileType;
	private String filePath;
	private String localPath;
	private String audioPath;
	private int fileState;
	private int progress;
	private int playState;
	private boolean played;
	private long time;
	private boolean playing;
	private boolean autoPlay;

	public ChatMessage() {
	}

	/**
	 * A message the user writes now: its id, its content (text) with the content's format (null
	 * for plain text), the sender's id and uri, and its type.
	 */
	public ChatMessage(String id, String format, String content, String senderId, int messageType,
			String ownerId, String senderUri) {
		this.id = id;
		this.content = content;
		this.senderId = senderId;
		this.messageType = messageType;
		this.senderUri = senderUri;
		this.time = System.currentTimeMillis();
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getSenderUri() {
		return senderUri;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void markPlayed() {
		playState = PLAYED;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getLocalPath() {
		return localPath;
	}

	/** Where the downloaded file of the message is kept. */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getFileState() {
		return fileState;
	}

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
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
