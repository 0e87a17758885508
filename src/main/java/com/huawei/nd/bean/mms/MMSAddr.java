/*
 * Serializable bean for one address string with an optional charset and type, both stored as boxed
 * Integers.
 */
package com.huawei.nd.bean.mms;

import java.io.Serializable;

public class MMSAddr implements Serializable {
	/**
	 * Fixed serialization version, so changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = -3192214619844832948L;
	private String address;
	private Integer charset;
	private Integer type;

	public String getAddress() {
		return this.address;
	}

	public Integer getCharset() {
		return this.charset;
	}

	public Integer getType() {
		return this.type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Boxes the primitive argument, so charset reads back null only until this setter is first
	 * called.
	 */
	public void setCharset(int charset) {
		this.charset = Integer.valueOf(charset);
	}

	public void setType(int type) {
		this.type = Integer.valueOf(type);
	}
}
