/*
 * Holds the reply to a conversation-create request in a ProtoEntity subclass: a status code, the
 * conversation id, two int sizes, an error reason string and a long value, numbered 1 to 6 with
 * @ProtoMember. Each field is set and read back unchanged, and none is checked against another.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMCreateConvRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String convId;
	@ProtoMember(3)
	private int pkgSize;
	@ProtoMember(4)
	private int maxSize;
	@ProtoMember(5)
	private String errorReason;
	/**
	 * The only long field here, so it can hold values beyond the int range of the others.
	 */
	@ProtoMember(6)
	private long dateTime;

	/**
	 * Unset strings print as "null", and the numbers print as 0 until they are set.
	 */
	public String toString() {
		return "MMCreateConvResult [statusCode=" + this.statusCode
				+ ", convId=" + this.convId + ", pkgSize=" + this.pkgSize
				+ ", maxSize=" + this.maxSize + ", errorReason="
				+ this.errorReason + ", dateTime=" + this.dateTime + "]";
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getConvId() {
		return this.convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public int getPkgSize() {
		return this.pkgSize;
	}

	public void setPkgSize(int pkgSize) {
		this.pkgSize = pkgSize;
	}

	public int getMaxSize() {
		return this.maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public String getErrorReason() {
		return this.errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public long getDateTime() {
		return this.dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
}
