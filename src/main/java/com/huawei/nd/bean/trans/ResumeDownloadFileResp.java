/*
 * Response holding a result code and a description, where the Description accessors are backed by
 * the field desc and an unset resultCode reads as 0.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class ResumeDownloadFileResp {
	private String desc;
	private int resultCode;

	public String getDescription() {
		return desc;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
