/*
 * Carries one system notice summary (id, title, send date text and read status) and flattens it to
 * a Parcel so it can cross process boundaries. writeToParcel and CREATOR form a pair that must
 * stay in step.
 */
package com.obvalin.sdk.imps.notify.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNotifyDigest implements Parcelable{

	private long msgId; //消息编号
	private String title; //消息标题
	private String sendDate; //发送时间
	private int readStatus;//阅读状态
	
	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	@Override
	public String toString() {
		return "SystemNotifyDigest [msgId=" + msgId + ", title=" + title
				+ ", sendDate=" + sendDate + ", readStatus=" + readStatus
				+ ", CREATOR=" + CREATOR + "]";
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is msgId, title, sendDate, readStatus. Parcel reads values back by position,
		// so createFromParcel must read in this exact order, and any new field has to be added to
		// both.
		dest.writeLong(msgId);
		dest.writeString(title);
		dest.writeString(sendDate);
		dest.writeInt(readStatus);
	}
	
	public static final Creator<SystemNotifyDigest> CREATOR = new Creator<SystemNotifyDigest>() {

		@Override
		public SystemNotifyDigest createFromParcel(Parcel source) {
			// Builds the result with the no-argument constructor and setters, reading the four
			// values in write order.
			SystemNotifyDigest info = new SystemNotifyDigest();
			info.setMsgId(source.readLong());
			info.setTitle(source.readString());
			info.setSendDate(source.readString());
			info.setReadStatus(source.readInt());
			return info;
		}

		@Override
		public SystemNotifyDigest[] newArray(int size) {
			return null;
		}
	};
}
