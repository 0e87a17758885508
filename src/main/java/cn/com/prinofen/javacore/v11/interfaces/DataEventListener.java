/*
 * Callback contract for data changes, taking one element or an array, with a type and an action
 * code.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.BaseDataElement;

public interface DataEventListener {
	public void handleDataEvent(BaseDataElement e, int type, int action);
	public void handleDataEvent(BaseDataElement[] e, int type, int action);

}
