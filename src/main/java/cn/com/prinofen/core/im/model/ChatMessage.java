package cn.com.prinofen.core.im.model;

/**
 * A message of a conversation.
 */
public class ChatMessage implements java.io.Serializable {
	/** The play state of a voice message that was listened to */
	public static final int PLAYED = 2;

	private int audioDuration;
	private int playState;
	private int audioTransferStatus;
	private long time;
	private String filePath;
	private int imageTransferStatus;
	private int progress;
	private int messageType;
	protected String senderUri;
	private boolean read;
	private Contact sender;
	private Object content;
	private String senderName;

	public int getAudioDuration() {
		return audioDuration;
	}

	public int getPlayState() {
		return playState;
	}

	public void markPlayed() {
		playState = PLAYED;
	}

	public int getAudioTransferStatus() {
		return audioTransferStatus;
	}

	public long getTime() {
		return time;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getImageTransferStatus() {
		return imageTransferStatus;
	}

	public int getProgress() {
		return progress;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getSenderUri() {
		return senderUri;
	}

	public boolean isRead() {
		return read;
	}

	public Contact getSender() {
		return sender;
	}

	public Object getContent() {
		return content;
	}

	public String getSenderName() {
		return senderName;
	}
}
