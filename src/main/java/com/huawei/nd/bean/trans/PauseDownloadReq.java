/*
 * Holds a single content ID for a pause-download request, with plain get and set.
 */
package com.huawei.nd.bean.trans;

public class PauseDownloadReq {
	private String contentID;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
}
