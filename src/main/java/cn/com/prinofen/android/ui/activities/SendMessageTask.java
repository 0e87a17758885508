package cn.com.prinofen.android.ui.activities;

import java.util.TimerTask;

/**
 * Sends one text again and again into the chat that was open when it began (the chat screen's
 * "send repeatedly" mode): once per run of its timer, the given number of times, then it stops.
 * It stops early when the screen shows another chat.
 */
class SendMessageTask extends TimerTask {

	final ConversationActivity activity;

	final String text;

	final int times;

	private final Object session;

	SendMessageTask(ConversationActivity activity, int type, String text, int times) {
		this.activity = activity;
		this.text = text;
		this.times = times;
		this.session = activity.mCurrentIMSession;
		// The count starts again with each loop.
		activity.sendMSGtime = 0;
	}

	@Override
	public void run() {
		if (activity.sendMSGtime >= times || activity.mCurrentIMSession != session || session == null) {
			activity.sendMSGtime = 0;
			cancel();
			return;
		}
		activity.sendMSGtime++;
		activity.mConversationLogic.sendMessage(session, text, null, null, null);
	}
}
