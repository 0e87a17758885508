/*
 * Response pairing a result code and a description with one UploadResult object, which stays null
 * until setUploadResult is called.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UploadResult;

@ResponseObject
public class UpFileFirstResultResp {
	/**
	 * Read and written through getDescription and setDescription, not through accessors named
	 * after desc.
	 */
	private String desc;
	private int resultCode;
	private UploadResult uploadResult;

	public String getDescription() {
		return desc;
	}

	public int getResultCode() {
		return resultCode;
	}

	public UploadResult getUploadResult() {
		return uploadResult;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setUploadResult(UploadResult uploadResult) {
		this.uploadResult = uploadResult;
	}

}
