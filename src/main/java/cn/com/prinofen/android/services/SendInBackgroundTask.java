package cn.com.prinofen.android.services;

import android.app.PendingIntent;
import android.content.Intent;

import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.entity.SmsEntity;

/**
 * Sends a reply as a plain SMS of the phone, off the main thread; the SMS service hears of its
 * sending by the broadcast of SendSucceedReceiver, which carries the reply.
 */
class SendInBackgroundTask extends Thread {

	private final PrinofenSMSService service;
	private final SmsEntity sms;

	SendInBackgroundTask(PrinofenSMSService service, SmsEntity sms) {
		super("SendInBackgroundTask");
		this.service = service;
		this.sms = sms;
	}

	@Override
	public void run() {
		Intent sent = new Intent(SendSucceedReceiver.ACTION).putExtra(SendSucceedReceiver.EXTRA_SMS, sms)
				.setPackage(service.getPackageName());
		PendingIntent intent = PendingIntent.getBroadcast(service, sms.hashCode(), sent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		SmsSender.sendTextMessage(service, sms.getReplyContent(), sms.getAddress(), intent);
	}
}
