/*
 * Public name, icon resource id and count, with getFileNum returning num.
 */
package cn.com.prinofen.model;

public class SelectFileDirBean {
	public String name;
	public int iconResId;
	public int num;

	public int getFileNum() {
		return num;
	}
}
