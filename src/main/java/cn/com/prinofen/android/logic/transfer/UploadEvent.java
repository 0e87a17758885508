package cn.com.prinofen.android.logic.transfer;

/**
 * The progress, end or failure of an upload, told to the file transfer manager's listeners.
 */
public class UploadEvent {

	private final UploadTask task;
	private final int progress;

	public UploadEvent(UploadTask task, int progress) {
		this.task = task;
		this.progress = progress;
	}

	public UploadTask getTask() {
		return task;
	}

	/** Per cent of the file sent */
	public int getProgress() {
		return progress;
	}
}
