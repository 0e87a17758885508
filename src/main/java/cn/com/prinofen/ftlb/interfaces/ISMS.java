package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.interfaces.listener.SMSGroupDataListener;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.SMS;
import cn.com.prinofen.ftlb.model.SMSGroup;

/**
 * <p>
 * ISMS: the ability of the platform that reads, sends and changes the SMS of the phone. The
 * application hands it to the core like its other abilities.
 * </p>
 */
public interface ISMS extends IAbility {
	/** Sends the content to the address; returns the sent SMS, or null if it was not sent. */
	public SMS sendSMS(String content, String address);

	/** The stored copy of the given SMS, or null. */
	public SMS getSpecialSMS(SMS sms);

	/** The conversation group of the given phone number, or null. */
	public SMSGroup getSpecialSMSGroup(String address);

	/** The groups with their last SMS each. */
	public BaseDataElement[] getPersonLastSMS();

	/** Reads the groups with their last SMS each and reports them to the listener. */
	public void getPersonLastSMS(SMSGroupDataListener listener);

	public int getUnreadSMSNum();

	public boolean updateASMS(SMS sms);

	public boolean updateSMSGroup(SMSGroup smsGroup);

	public boolean deleteASMSBy(SMS sms);

	public boolean deleteSessionSMS(SMSGroup[] smsGroups);

	public boolean deleteAllSMS();
}
