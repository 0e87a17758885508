/*
 * Request bean pairing a user string with two separate id arrays, mmsids and smsids, each set and
 * read independently.
 */
package com.huawei.nd.bean.mms;

public class UploadMultiMMSReq {
	private String[] mmsids;
	private String[] smsids;
	private String usr;

	public String[] getMmsids() {
		return this.mmsids;
	}

	public String[] getSmsids() {
		return this.smsids;
	}

	public String getUsr() {
		return this.usr;
	}

	/**
	 * Both id setters store the array reference given, not a copy.
	 */
	public void setMmsids(String[] ids) {
		this.mmsids = ids;
	}

	public void setSmsids(String[] ids) {
		this.smsids = ids;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}
}
