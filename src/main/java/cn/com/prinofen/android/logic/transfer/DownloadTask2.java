package cn.com.prinofen.android.logic.transfer;

/**
 * The download of a chat's picture as a chat screen starts it: its message is the tag by which the
 * screen finds the row, and the file goes to the save path that the screen chose.
 */
public class DownloadTask2 extends DownloadTask {

	private final byte type;
	private boolean autoStart;

	public DownloadTask2(String url, int size, Object message, String sessionId, byte type) {
		super(url, size, message, sessionId);
		this.type = type;
	}

	public Object getTag() {
		return getMessage();
	}

	public void setSavePath(String path) {
		setLocalPath(path);
	}

	public String getSavePath() {
		return getLocalPath();
	}

	/** Whether the download starts as soon as it is handed to the manager */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	@Override
	DownloadEvent event(int progress, int resultCode) {
		return new MessageSendEvent(this, progress, resultCode);
	}
}
