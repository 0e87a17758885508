/*
 * Callback that receives the CallRecord whose call count changed.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

import cn.com.prinofen.ftlb.model.CallRecord;

public interface CallCountListener {
	void onCallCountChanged(CallRecord record);
}
