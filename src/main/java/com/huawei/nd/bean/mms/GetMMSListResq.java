/*
 * Response bean returning an array of MMSMsg entries together with a count, an integer result code
 * and a description, marked with the ResponseObject annotation.
 */
package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class GetMMSListResq {
	private String description;
	private MMSMsg[] msgs;
	/**
	 * Set separately from msgs, and nothing here keeps it equal to the array's length, so the two
	 * can disagree.
	 */
	private int num;
	private int resultCode;

	public String getDescription() {
		return this.description;
	}

	public MMSMsg[] getMsgs() {
		return this.msgs;
	}

	public int getNum() {
		return this.num;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMsgs(MMSMsg[] msgs) {
		this.msgs = msgs;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
