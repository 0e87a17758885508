package com.huawei.nd.bean.trans;

/**
 * Request holding only the ID of the upload task that is paused.
 */
public class PauseUploadReq {
	private String taskID;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
}
