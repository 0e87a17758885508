package cn.com.prinofen.core.client.model;

/**
 * A message of a conversation (the core's cn.com.prinofen.javacore.v11.models.Message, or the
 * engine.protocol.model.ChatMessage the screen writes). What a message doesn't tell reads as null, 0
 * or false, and a state it doesn't keep is not set.
 */
public interface ChatMessage extends cn.com.prinofen.core.im.model.ChatMessage {

	String getId();

	String getContent();

	/** The kind of the message's content, as its type tells it */
	default int getContentType() {
		return getMessageType();
	}

	default int getFileType() {
		return 0;
	}

	default void setPlaying(boolean playing) {
	}

	default boolean isNew() {
		return false;
	}

	default String getAudioPath() {
		return null;
	}

	default void setAutoPlay(boolean autoPlay) {
	}

	default void setPlayState(int playState) {
	}

	default boolean isPlayed() {
		return false;
	}

	default void setPlayed(boolean played) {
	}

	default void setProgress(int progress) {
	}

	default int getFileState() {
		return 0;
	}

	default void setFileState(int fileState) {
	}

	default String getLocalPath() {
		return null;
	}

	/** Where the downloaded file of the message is kept. */
	default void setLocalPath(String localPath) {
	}

	default String getDownloadUrl() {
		return null;
	}

	default int getFileSize() {
		return 0;
	}

	default String getThumbnailPath() {
		return null;
	}
}
