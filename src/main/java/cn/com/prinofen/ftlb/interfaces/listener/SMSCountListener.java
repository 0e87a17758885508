/*
 * Callback that receives the SMS whose count has changed.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

import cn.com.prinofen.ftlb.model.SMS;

public interface SMSCountListener {
	public void onCountChanged(SMS sms);

}
