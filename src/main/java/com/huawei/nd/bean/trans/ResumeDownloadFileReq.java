/*
 * Holds the fields for resuming a download: two MSISDN values, one DownloadTask, and a content
 * size and a saved path that FieldProp marks with hide set to true. Despite the plural name,
 * downloadTasks holds a single task, which is null until it is set.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.DownloadTask;

@RequestObject(command = "")
public class ResumeDownloadFileReq {
	private String MSISDN;
	private String OwnerMSISDN;
	private DownloadTask downloadTasks;
	@FieldProp(hide = true)
	private int contentSize;
	@FieldProp(hide = true)
	private String savedPath;

	public int getContentSize() {
		return contentSize;
	}

	public DownloadTask getDownloadTasks() {
		return downloadTasks;
	}

	/**
	 * The getter is spelled getMisidn while the setter is setMsisdn; both use the MSISDN field.
	 */
	public String getMisidn() {
		return MSISDN;
	}

	public String getOwnerMsisdn() {
		return OwnerMSISDN;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}

	public void setDownloadTasks(DownloadTask downloadTasks) {
		this.downloadTasks = downloadTasks;
	}

	public void setMsisdn(String msisdn) {
		MSISDN = msisdn;
	}

	public void setOwnerMsisdn(String ownerMsisdn) {
		OwnerMSISDN = ownerMsisdn;
	}

	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}
}
