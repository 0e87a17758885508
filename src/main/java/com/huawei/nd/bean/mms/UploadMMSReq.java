/*
 * Request bean naming a message id, an integer index, a user string and an integer user type, each
 * set and read directly.
 */
package com.huawei.nd.bean.mms;

public class UploadMMSReq {
	private String id;
	private int index;
	private String usr;
	private int usrType;

	public String getId() {
		return this.id;
	}

	public int getIndex() {
		return this.index;
	}

	public String getUsr() {
		return this.usr;
	}

	public int getUsrType() {
		return this.usrType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	/**
	 * The parameter is named type but is stored into usrType.
	 */
	public void setUsrType(int type) {
		this.usrType = type;
	}
}
