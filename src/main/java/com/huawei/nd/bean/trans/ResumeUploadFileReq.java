/*
 * Wraps exactly one UploadTask for a resume-upload request; despite the plural name, the field
 * holds a single task and is null until it is set.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.UploadTask;

@RequestObject(command = "")
public class ResumeUploadFileReq {
	private UploadTask uploadTasks;

	public UploadTask getUploadTasks() {
		return uploadTasks;
	}

	public void setUploadTasks(UploadTask uploadTasks) {
		this.uploadTasks = uploadTasks;
	}
}
