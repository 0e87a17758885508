package cn.com.prinofen.android.logic.transfer;

/**
 * The event of a download that a chat screen started, with its task as the screen made it.
 */
public class MessageSendEvent extends DownloadEvent {

	public MessageSendEvent(DownloadTask2 task, int progress, int resultCode) {
		super(task, progress, resultCode);
	}

	@Override
	public DownloadTask2 getTask() {
		return (DownloadTask2) super.getTask();
	}
}
