/*
 * Request bean pairing a user string with an array of message id strings, each read and written
 * directly.
 */
package com.huawei.nd.bean.mms;

public class DownloadMultiMMSReq {
	private String[] msgids;
	private String usr;

	public String[] getMsgids() {
		return this.msgids;
	}

	public String getUsr() {
		return this.usr;
	}

	/**
	 * Stores the given array reference itself, so the caller's later edits to it remain visible
	 * here.
	 */
	public void setMsgids(String[] msgids) {
		this.msgids = msgids;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}
}
