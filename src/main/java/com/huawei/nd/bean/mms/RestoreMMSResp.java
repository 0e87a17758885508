/*
 * Response bean carrying an integer result code, a description text and a restore count, with no
 * logic beyond its getters and setters.
 */
package com.huawei.nd.bean.mms;

public class RestoreMMSResp {
	private String description;
	private int restoreCount;
	private int resultCode;

	public String getDescription() {
		return this.description;
	}

	public int getRestoreCount() {
		return this.restoreCount;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRestoreCount(int restoreCount) {
		this.restoreCount = restoreCount;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
