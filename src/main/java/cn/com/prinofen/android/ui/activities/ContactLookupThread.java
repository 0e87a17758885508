package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.entity.SmsEntity;

/**
 * Finds the sender of a new message off the main thread: first among the client's contacts, then,
 * when none matches, in the address book of the phone; the screen then shows the name and photo.
 */
class ContactLookupThread extends Thread {

	final PrinofenSMSActivity activity;
	final SmsEntity sms;
	final boolean needScroll;

	ContactLookupThread(PrinofenSMSActivity activity, SmsEntity sms, boolean needScroll) {
		this.activity = activity;
		this.sms = sms;
		this.needScroll = needScroll;
	}

	@Override
	public void run() {
		SmsEntity found = activity.selectFromCache(sms);
		if (found.getContact() == null) {
			found = activity.selectFromContract(found);
		}
		activity.updateUi(found, needScroll);
	}
}
