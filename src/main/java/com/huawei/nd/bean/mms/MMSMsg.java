package com.huawei.nd.bean.mms;

import java.io.Serializable;

/**
 * 彩信：ID、主题、时间、所在信箱、发件/收件地址和各部分内容
 */
public class MMSMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String subject;
	private long date;
	private int msgBox;
	private int read;
	private MMSAddr[] addrs;
	private MMSPart[] parts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getMsgBox() {
		return msgBox;
	}

	public void setMsgBox(int msgBox) {
		this.msgBox = msgBox;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public MMSAddr[] getAddrs() {
		return addrs;
	}

	public void setAddrs(MMSAddr[] addrs) {
		this.addrs = addrs;
	}

	public MMSPart[] getParts() {
		return parts;
	}

	public void setParts(MMSPart[] parts) {
		this.parts = parts;
	}
}
