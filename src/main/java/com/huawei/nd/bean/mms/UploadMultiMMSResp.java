/*
 * Response bean holding an integer result code and a description text, exposed only through plain
 * getters and setters.
 */
package com.huawei.nd.bean.mms;

public class UploadMultiMMSResp {
	private String description;
	
	private int resultCode;

	public String getDescription() {
		return this.description;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
