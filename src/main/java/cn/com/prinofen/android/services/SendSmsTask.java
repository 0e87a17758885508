package cn.com.prinofen.android.services;

/**
 * Sends the waiting replies of the SMS service through the server, off the main thread.
 */
class SendSmsTask extends Thread {

	private final PrinofenSMSService service;

	SendSmsTask(PrinofenSMSService service) {
		super("SendSmsTask");
		this.service = service;
	}

	@Override
	public void run() {
		service.sendNextPending();
	}
}
