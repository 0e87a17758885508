/*
 * Response with a result code and a description in package-private fields, so code in the same
 * package can bypass the Description accessors that wrap desc.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class UpdateOffLineTaskResp {
	String desc;
	int resultCode;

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
