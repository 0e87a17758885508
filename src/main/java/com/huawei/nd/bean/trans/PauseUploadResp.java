/*
 * Holds a result code and a description text; getDescription and setDescription work on the field
 * desc, and an unset resultCode reads 0.
 */
package com.huawei.nd.bean.trans;

public class PauseUploadResp {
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
