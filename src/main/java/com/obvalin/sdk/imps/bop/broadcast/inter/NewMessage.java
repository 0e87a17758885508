/*
 * Parcelable record of one received message, carried in the message list of
 * BroadcastNewMessageArgs. It holds text and content-type fields, identifiers and a sequence
 * number, sender details, a send date, local file data with size, bitrate and duration, an
 * attribute string and a raw extend byte array. writeToParcel and createFromParcel move all
 * sixteen fields in one fixed order, so a change to either method must be made to the other at the
 * same position.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 新消息通知子项
 * 
 */
public class NewMessage implements Parcelable {

	/** 联系人uri */
	private String peeruri;

	/**
	 * The type is kept as a string and passed through unparsed.
	 */
	private String messageType;

	/** 消息正文 */
	private String content;

	/** 消息数据类型 */
	private String contentType;

	/** 本地消息ID */
	private String messageId;

	/** 消息发送者昵称 */
	private String senderNickname;

	private String source;

	/** 惟一id */
	private long sequenceid;

	/** 发送时间 */
	private String senddate;

	/** 消息本地路径 */
	private String filePath;

	/** 消息本地缩略图 */
	private String thumbPath;

	/** 消息文件大小 */
	private int fileSize;

	/** 消息文件比特率 */
	private int bitrate;

	/** 消息文件播放长度 */
	private long duration;

	/** 消息扩展字段 */
	private String messageAttribute;

	/** 消息扩展字段 */
	private byte[] extend;

	@Override
	public String toString() {
		// Arrays.toString prints the bytes of extend, or "null" when it is unset, instead of an
		// array identity.
		return "NewMessage [peeruri=" + peeruri + ", messageType="
				+ messageType + ", content=" + content + ", contentType="
				+ contentType + ", messageId=" + messageId
				+ ", senderNickname=" + senderNickname + ", source=" + source
				+ ", sequenceid=" + sequenceid + ", senddate=" + senddate
				+ ", filePath=" + filePath + ", thumbPath=" + thumbPath
				+ ", fileSize=" + fileSize + ", bitrate=" + bitrate
				+ ", duration=" + duration + ", messageAttribute="
				+ messageAttribute + ", extend=" + Arrays.toString(extend)
				+ "]";
	}

	public String getMessageAttribute() {
		return messageAttribute;
	}

	public void setMessageAttribute(String messageAttribute) {
		this.messageAttribute = messageAttribute;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes changes this message.
	 */
	public byte[] getExtend() {
		return extend;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Keeps the caller's array, not a copy; later changes to that array show through getExtend.
	 */
	public void setExtend(byte[] extend) {
		this.extend = extend;
	}

	public String getPeeruri() {
		return peeruri;
	}

	public void setPeeruri(String peeruri) {
		this.peeruri = peeruri;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getSequenceid() {
		return sequenceid;
	}

	public void setSequenceid(long sequenceid) {
		this.sequenceid = sequenceid;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: seven strings, a long, three strings, two ints, a long, a string, then the
		// byte array, sixteen values in total.
		dest.writeString(peeruri);
		dest.writeString(messageType);
		dest.writeString(content);
		dest.writeString(contentType);
		dest.writeString(messageId);
		dest.writeString(senderNickname);
		dest.writeString(source);
		dest.writeLong(sequenceid);
		dest.writeString(senddate);
		dest.writeString(filePath);
		dest.writeString(thumbPath);
		// fileSize travels as an int, so sizes up to 2,147,483,647 fit.
		dest.writeInt(fileSize);
		dest.writeInt(bitrate);
		// duration is a long while bitrate is an int; the reads use readInt and readLong in the
		// same slots.
		dest.writeLong(duration);
		dest.writeString(messageAttribute);
		dest.writeByteArray(extend);
	}

	public static final Parcelable.Creator<NewMessage> CREATOR = new Parcelable.Creator<NewMessage>() {
		@Override
		public NewMessage createFromParcel(Parcel source) {
			// The message is built with the default constructor and filled through setters; any
			// string the sender left null comes back null.
			NewMessage msg = new NewMessage();
			msg.setPeeruri(source.readString());
			msg.setMessageType(source.readString());
			msg.setContent(source.readString());
			msg.setContentType(source.readString());
			msg.setMessageId(source.readString());
			msg.setSenderNickname(source.readString());
			msg.setSource(source.readString());
			// sequenceid is the eighth value and is read with readLong to match writeLong; reading
			// it as a string would shift every later field.
			msg.setSequenceid(source.readLong());
			msg.setSenddate(source.readString());
			msg.setFilePath(source.readString());
			msg.setThumbPath(source.readString());
			msg.setFileSize(source.readInt());
			msg.setBitrate(source.readInt());
			msg.setDuration(source.readLong());
			msg.setMessageAttribute(source.readString());
			// createByteArray allocates a new array sized from the Parcel, whereas readByteArray
			// needs an existing array of matching length; the receiver gets its own array.
			msg.setExtend(source.createByteArray());
			return msg;
		}

		@Override
		public NewMessage[] newArray(int size) {
			return new NewMessage[size];
		}

	};
}
