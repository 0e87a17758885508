/*
 * Response bean with a result code, a description and a sync count. The count carries FieldProp
 * with hide set to true, and every field is handled only through plain accessors.
 */
package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.FieldProp;

public class SyncMMSResq {
	private String description;
	
	@FieldProp(hide=true)
	private int syncCount;
	private int resultCode;

	public String getDescription() {
		return this.description;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public int getSyncCount() {
		return this.syncCount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The parameter is named result but is stored into resultCode.
	 */
	public void setResultCode(int result) {
		this.resultCode = result;
	}

	public void setSyncCount(int syncCount) {
		this.syncCount = syncCount;
	}
}
