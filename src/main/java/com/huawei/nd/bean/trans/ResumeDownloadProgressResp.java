/*
 * Reports progress on a resumed download as a result code, a description, and the downloaded and
 * total sizes, each a plain field with get and set.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class ResumeDownloadProgressResp {
	private String description;
	/**
	 * Both sizes are int, so neither can exceed 2147483647, and nothing here checks that
	 * downloadSize stays at or below totalSize.
	 */
	private int downloadSize;
	private int resultCode;
	private int totalSize;

	public String getDescription() {
		return description;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
