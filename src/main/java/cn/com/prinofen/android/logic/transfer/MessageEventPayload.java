package cn.com.prinofen.android.logic.transfer;

/**
 * The upload of a picture that a chat screen sends: its message is the tag by which the screen
 * finds the row, its guid names the local file.
 */
public class MessageEventPayload extends UploadTask {

	public MessageEventPayload(String sessionId, String guid, String path, String transferUrl, Object message) {
		super(sessionId, guid, path, transferUrl, message);
	}

	public Object getTag() {
		return getMessage();
	}

	public String getGuid() {
		return getGuidValue();
	}

	public String getTransferUrl() {
		return getTransferUrlValue();
	}

	@Override
	UploadEvent event(int progress) {
		return new MessageEvent(this, progress);
	}
}
