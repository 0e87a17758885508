/*
 * Response bean reporting a result code, a description text and a backup count, with no logic
 * beyond its accessors.
 */
package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.FieldProp;

public class BackupMMSResp {
	private String description;

	/**
	 * Explicitly starts at zero, so a response whose setter is never called reports a count of
	 * zero.
	 */
	@FieldProp(hide=true)
	private int backupCount=0;

	private int resultCode;

	public int getBackupCount() {
		return this.backupCount;
	}

	public String getDescription() {
		return this.description;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	/**
	 * Declared final, so a subclass cannot override how the backup count is stored.
	 */
	public final void setBackupCount(int backupCount) {
		this.backupCount = backupCount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
