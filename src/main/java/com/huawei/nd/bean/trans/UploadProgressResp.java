/*
 * Reports upload progress as a result code, a description, a content ID, a task ID, and the
 * uploaded and total sizes, each a plain field with get and set.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class UploadProgressResp {
	private String contentID;
	private String description;
	private int resultCode;
	private int totalSize;
	/**
	 * Reached through getUploadTaskID and setUploadTaskID rather than accessors named after
	 * taskID.
	 */
	private String taskID;
	/**
	 * An int, capped at 2147483647; nothing here keeps it at or below totalSize, which is also an
	 * int.
	 */
	private int uploadedSize;

	public String getContentID() {
		return contentID;
	}

	public String getDescription() {
		return description;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public String getUploadTaskID() {
		return taskID;
	}

	public int getUploadedSize() {
		return uploadedSize;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setUploadTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setUploadedSize(int uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

}
