package cn.com.prinofen.core.client.model;

/**
 * A message of a conversation.
 */
public class ChatMessage extends cn.com.prinofen.core.im.model.ChatMessage {
	private int messageType;
	private boolean newValue;
	private String audioPath;
	private String id;
	private int playState;
	private boolean played;
	private String content;
	private int fileState;
	private String localPath;
	private String downloadUrl;
	private int fileSize;
	private String thumbnailPath;
	private long time;
	private boolean autoPlay;
	private int progress;
	private String senderId;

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

	/** Where the downloaded file of the message is kept. */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isNew() {
		return newValue;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	public String getId() {
		return id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public boolean isPlayed() {
		return played;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public String getContent() {
		return content;
	}

	public int getFileState() {
		return fileState;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public long getTime() {
		return time;
	}
}
