/*
 * Request bean naming an account, an integer type and a numeric span from bNum to eNum. The
 * constructor fills in defaults, and the setters overwrite them one by one.
 */
package com.huawei.nd.bean.mms;

public class GetMMSListReq {
	String account;
	int bNum;
	int eNum;
	int type;

	/**
	 * Defaults are no account, type 1, bNum 1 and eNum 200, so a request whose setters are never
	 * called carries exactly these values.
	 */
	public GetMMSListReq() {
        this.account = null;
        this.type = 1;
        this.bNum = 1;
        this.eNum = 200;
    }

	public String getAccount() {
		return this.account;
	}

	public int getType() {
		return this.type;
	}

	public int getbNum() {
		return this.bNum;
	}

	public int geteNum() {
		return this.eNum;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setbNum(int bNum) {
		this.bNum = bNum;
	}

	public void seteNum(int eNum) {
		this.eNum = eNum;
	}
}
