package cn.com.prinofen.android.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.entity.SmsEntity;
import cn.com.prinofen.android.ui.activities.PrinofenSMSActivity;

/**
 * Hears that a reply sent as a plain SMS has gone: it is kept in the phone's box (as sent, or as
 * failed), dropped from those being sent, and the SMS service stops when nothing is left to do.
 */
class SendSucceedReceiver extends BroadcastReceiver {

	/** The action of the SMS service's sendSucceedAction */
	static final String ACTION = "cn.com.prinofen.android.services.PrinofenSMSService.ACTION_SMS_SEND_SUCCEED";
	static final String EXTRA_SMS = "cn.com.prinofen.android.services.PrinofenSMSService.BUNDLE_SMS_ENTITY";

	private final PrinofenSMSService service;

	SendSucceedReceiver(PrinofenSMSService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsEntity sms = (SmsEntity) intent.getSerializableExtra(EXTRA_SMS);
		if (sms == null) {
			return;
		}
		SmsSender.saveSms(context, sms.getReplyContent(), sms.getAddress(), getResultCode() == Activity.RESULT_OK);
		for (int i = 0; i < service.sendingSms.size(); i++) {
			SmsEntity sending = (SmsEntity) service.sendingSms.get(i);
			if (sending.getTime() == sms.getTime() && String.valueOf(sending.getAddress()).equals(sms.getAddress())) {
				service.sendingSms.remove(i);
				break;
			}
		}
		if (service.sendingSms.isEmpty() && service.pendingSms.isEmpty()
				&& PrinofenSMSActivity.smsMessages.size() <= 0) {
			service.stopSelf();
		}
	}
}
