package cn.com.prinofen.android.logic.transfer;

/**
 * The event of an upload that a chat screen started, with its task as the screen made it.
 */
public class MessageEvent extends UploadEvent {

	public MessageEvent(MessageEventPayload task, int progress) {
		super(task, progress);
	}

	@Override
	public MessageEventPayload getTask() {
		return (MessageEventPayload) super.getTask();
	}
}
