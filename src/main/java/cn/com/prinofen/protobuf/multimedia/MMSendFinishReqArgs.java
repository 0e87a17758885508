/*
 * Closes a multimedia send in a ProtoEntity subclass by carrying the conversation id, the user id,
 * the package count, the content type, the call id and a short time length, numbered 1 to 6 with
 * @ProtoMember. Each accessor stores or returns its field unchanged.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMSendFinishReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String convId;
	@ProtoMember(2)
	private int userId;
	@ProtoMember(3)
	private int pkgCount;
	@ProtoMember(4)
	private String contentType;
	@ProtoMember(5)
	private String callId;
	/**
	 * A short, so only -32768 to 32767 fit; an int value must be cast, and 40000 would turn into
	 * -25536.
	 */
	@ProtoMember(6)
	private short timeLength;

	/**
	 * Unset strings print as "null" and the numbers as 0.
	 */
	public String toString() {
		return "MMSendFinishArgs [convId=" + this.convId + ", userId="
				+ this.userId + ", pkgCount=" + this.pkgCount
				+ ", contentType=" + this.contentType + ", callId="
				+ this.callId + ", timeLength=" + this.timeLength + "]";
	}

	public String getConvId() {
		return this.convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPkgCount() {
		return this.pkgCount;
	}

	public void setPkgCount(int pkgCount) {
		this.pkgCount = pkgCount;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCallId() {
		return this.callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public short getTimeLength() {
		return this.timeLength;
	}

	public void setTimeLength(short timeLength) {
		this.timeLength = timeLength;
	}
}
