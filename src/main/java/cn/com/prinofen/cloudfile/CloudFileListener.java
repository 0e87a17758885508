/*
 * Callback contract reporting whether a task succeeded, failed or was cancelled.
 */
package cn.com.prinofen.cloudfile;

public interface CloudFileListener {

	public void onSuccess();

	public void onFailure();
	
	public void onCancel();
}
