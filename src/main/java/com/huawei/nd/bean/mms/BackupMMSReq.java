/*
 * Request bean carrying an account string and an integer user type, with one getter and one setter
 * per field.
 */
package com.huawei.nd.bean.mms;

public class BackupMMSReq {
	private String account;
	private int usrType;

	public String getAccount() {
		return this.account;
	}

	public int getUsrType() {
		return this.usrType;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUsrType(int usrType) {
		this.usrType = usrType;
	}
}
