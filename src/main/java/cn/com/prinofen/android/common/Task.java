/*
 * Callback that RunTaskThread invokes on its worker thread for each queued request and for its
 * wait request.
 */
package cn.com.prinofen.android.common;

public interface Task {
	
	public void onStartTask(LhcRequest req);
}
