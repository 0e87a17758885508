/*
 * Callback that is given a Request and its new state as an int code.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

import cn.com.prinofen.ftlb.model.Request;

/**
 * 请求的成功、失败、更新数据的监听
 */
public interface RequestStateListener {
	public void doRequestStateChange(Request request, int requestState);

}
