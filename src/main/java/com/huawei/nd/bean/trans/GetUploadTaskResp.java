/*
 * Holds a response made of a result code, a description and an array of upload tasks, where each
 * task pairs a task ID and an upload URL with its own array of file upload infos. Both arrays are
 * stored and returned by reference without copying, so changing an array obtained from a getter
 * changes the object itself.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.bean.share.FileUploadInfo;

@ResponseObject
public class GetUploadTaskResp {
	private String desc;
	private int resultCode;
	/**
	 * The annotation gives this array the name "array" and its elements the name "uploadTaskInfo".
	 * The field name starts with a capital letter and is set through setUploadInfos.
	 */
	@ArrayDesc(arrName = "array", eleName = "uploadTaskInfo")
	private UploadTaskInfo[] UploadInfos;

	public String getDescription() {
		return desc;
	}

	public int getResultCode() {
		return resultCode;
	}

	public UploadTaskInfo[] getUploadInfos() {
		return UploadInfos;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setUploadInfos(UploadTaskInfo[] uploadInfos) {
		UploadInfos = uploadInfos;
	}

	/**
	 * Each element has plain get and set methods; its file infos array carries its own array and
	 * element names.
	 */
	@ValueObject
	public static class UploadTaskInfo {

		@ArrayDesc(arrName = "fileUploadInfos", eleName = "fileUploadInfo")
		private FileUploadInfo[] fileUploadInfos;
		private String taskID;
		private String uploadURL;

		public FileUploadInfo[] getFileUploadInfos() {
			return fileUploadInfos;
		}

		public String getTaskID() {
			return taskID;
		}

		public String getUploadURL() {
			return uploadURL;
		}

		public void setFileUploadInfos(FileUploadInfo[] fileUploadInfos) {
			this.fileUploadInfos = fileUploadInfos;
		}

		public void setTaskID(String taskID) {
			this.taskID = taskID;
		}

		public void setUploadURL(String uploadURL) {
			this.uploadURL = uploadURL;
		}
	}

}
