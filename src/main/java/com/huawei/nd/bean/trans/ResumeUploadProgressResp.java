/*
 * Reports progress on a resumed upload as a result code, a description, a task ID, and the
 * uploaded and total sizes.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class ResumeUploadProgressResp {
	private String description;
	private int resultCode;
	private int totalSize;
	/**
	 * Reached through getUploadTaskID and setUploadTaskID rather than accessors named after
	 * taskID.
	 */
	private String taskID;
	/**
	 * Both sizes are int, capped at 2147483647, and nothing here keeps uploadedSize at or below
	 * totalSize.
	 */
	private int uploadedSize;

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setUploadTaskID(String uploadTaskID) {
		taskID = uploadTaskID;
	}

	public void setUploadedSize(int uploadedSize) {
		this.uploadedSize = uploadedSize;
	}
}
