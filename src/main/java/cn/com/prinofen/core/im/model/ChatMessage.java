package cn.com.prinofen.core.im.model;

/**
 * A message of a conversation (the core's cn.com.prinofen.javacore.v11.models.Message, or one the
 * screen shows before the core has it). What a message doesn't tell reads as null, 0 or false.
 */
public interface ChatMessage {
	/** The play state of a voice message that was listened to */
	int PLAYED = 2;

	long getTime();

	int getMessageType();

	String getSenderUri();

	Object getContent();

	default String getSenderName() {
		return null;
	}

	default Contact getSender() {
		return null;
	}

	default int getAudioDuration() {
		return 0;
	}

	default int getPlayState() {
		return 0;
	}

	default void markPlayed() {
	}

	default int getAudioTransferStatus() {
		return 0;
	}

	default String getFilePath() {
		return null;
	}

	default int getImageTransferStatus() {
		return 0;
	}

	default int getProgress() {
		return 0;
	}

	default boolean isRead() {
		return false;
	}
}
