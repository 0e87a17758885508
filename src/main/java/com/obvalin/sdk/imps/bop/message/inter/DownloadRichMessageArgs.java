/*
 * Identifies one message, by its sync id and message id, for a rich-content download request, and
 * carries it across processes as a Parcelable. writeToParcel writes the long and then the string,
 * and the CREATOR reads them back in that same order, so any new field must be written and read at
 * the same position on both sides.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadRichMessageArgs implements Parcelable {

	private long syncId;
	/**
	 * 获取消息的SyncId.
	 * 
	 * @return 返回消息的syncId
	 */
	public long getSyncId() {
		return syncId;
	}

	/**
	 * 设置消息的syncId.
	 * 
	 * @param syncId
	 *            消息的syncId
	 */
	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}
	private String messageId;


    @Override
	public String toString() {
		return "DownloadRichMessageArgs [syncId=" + syncId + ", messageId="
				+ messageId + "]";
	}

	/**
     * 获取消息的Id.
     * 
     * @return 返回消息的Id
     */
	public String getMessageId() {
		return messageId;
	}

	/**
     * 设置消息的Id.
     * 
     * @param messageId
     *            消息的messageId
     */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public static Parcelable.Creator<DownloadRichMessageArgs> CREATOR = new Parcelable.Creator<DownloadRichMessageArgs>() {
		public DownloadRichMessageArgs createFromParcel(Parcel in) {
			DownloadRichMessageArgs args = new DownloadRichMessageArgs();
			// Reads must follow writeToParcel's order: syncId first, then messageId.
			args.setSyncId(in.readLong());
			args.setMessageId(in.readString());
			return args;
		}

		public DownloadRichMessageArgs[] newArray(int size) {
			return null;
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(syncId);
		dest.writeString(messageId);
	}
}
