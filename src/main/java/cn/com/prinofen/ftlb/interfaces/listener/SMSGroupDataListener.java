/*
 * Callbacks that refresh SMS group screens, either with no data or with a new SMSGroup array.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

import cn.com.prinofen.ftlb.model.SMSGroup;

/**
 * 获取短信群组列表的时候,更新相应的UI界面
 */
public interface SMSGroupDataListener {
	public void onUpdateSMSGroup();

	public void onUpdateSMSGroupData(SMSGroup[] smsGroup);

}
