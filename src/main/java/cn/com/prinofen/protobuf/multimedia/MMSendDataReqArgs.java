/*
 * Describes one piece of a multimedia transfer in a ProtoEntity subclass: the conversation id, the
 * piece's index, the total piece count, the raw bytes, a call id, the content type and the sender
 * id, numbered 1 to 7 with @ProtoMember. The setters store what they are given, so nothing here
 * checks that the index is below the count.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMSendDataReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String convId;
	@ProtoMember(2)
	private int pkgIdx;
	@ProtoMember(3)
	private int pkgCount;
	/**
	 * Raw payload bytes, which stay null until setContent is called.
	 */
	@ProtoMember(4)
	private byte[] content;
	@ProtoMember(5)
	private String callId;
	@ProtoMember(6)
	private String contentType;
	@ProtoMember(7)
	private int fromUserId;

	/**
	 * Prints only the payload length, never the bytes: a null array gives content.length=0 and a
	 * 1024-byte array gives 1024.
	 */
	public String toString() {
		return "MMSendDataReqArgs [convId=" + this.convId + ", pkgIdx="
				+ this.pkgIdx + ", pkgCount=" + this.pkgCount
				+ ", content.length="
				+ (this.content == null ? 0 : this.content.length)
				+ ", callId=" + this.callId + ", contentType="
				+ this.contentType + ", fromUserId=" + this.fromUserId + "]";
	}

	public String getConvId() {
		return this.convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public int getPkgIdx() {
		return this.pkgIdx;
	}

	public void setPkgIdx(int pkgIdx) {
		this.pkgIdx = pkgIdx;
	}

	public int getPkgCount() {
		return this.pkgCount;
	}

	public void setPkgCount(int pkgCount) {
		this.pkgCount = pkgCount;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into it changes this message.
	 */
	public byte[] getContent() {
		return this.content;
	}

	/**
	 * Keeps the caller's array reference, so later changes the caller makes to that array show up
	 * here.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getCallId() {
		return this.callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getFromUserId() {
		return this.fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}
}
