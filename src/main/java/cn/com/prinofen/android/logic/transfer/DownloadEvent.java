package cn.com.prinofen.android.logic.transfer;

/**
 * The progress, end or failure of a download, told to the file transfer manager's listeners.
 */
public class DownloadEvent {

	private final DownloadTask task;
	private final int progress;
	private final int resultCode;

	public DownloadEvent(DownloadTask task, int progress, int resultCode) {
		this.task = task;
		this.progress = progress;
		this.resultCode = resultCode;
	}

	public DownloadTask getTask() {
		return task;
	}

	/** Per cent of the file received */
	public int getProgress() {
		return progress;
	}

	/** The server's answer code, 0 when none came */
	public int getResultCode() {
		return resultCode;
	}
}
