/*
 * Response bean holding an integer result code and a description text, marked with the
 * ResponseObject annotation and carrying no logic beyond accessors.
 */
package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class DelMMSResp {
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
