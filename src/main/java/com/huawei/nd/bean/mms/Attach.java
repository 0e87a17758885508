/*
 * Holds one attachment as a raw byte array plus a name and an integer type, each read and written
 * through plain accessors.
 */
package com.huawei.nd.bean.mms;

public class Attach {
	byte[] datas;
	String name;
	int type;

	public byte[] getDatas() {
		return this.datas;
	}

	public String getName() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later writes to that array show
	 * through getDatas.
	 */
	public void setDatas(byte[] datas) {
		this.datas = datas;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
