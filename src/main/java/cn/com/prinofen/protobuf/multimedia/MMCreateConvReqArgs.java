/*
 * Gathers the request values for creating a multimedia conversation in a ProtoEntity subclass:
 * sender id and epid, a list of recipient ids, content type, version and length, a notify flag, an
 * adapter uri, call id, audio type, bit rate, conversation id and audio channel. The thirteen
 * fields carry @ProtoMember numbers 1 to 13 in declaration order, and every accessor stores or
 * returns its value unchanged.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class MMCreateConvReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private int fromUserId;
	@ProtoMember(2)
	private String fromEpid;
	/**
	 * Holds several recipient ids in one field; it starts as null, not as an empty list.
	 */
	@ProtoMember(3)
	private List<Integer> toUserId;
	@ProtoMember(4)
	private String contentType;
	@ProtoMember(5)
	private int version;
	@ProtoMember(6)
	private int contentLength;
	@ProtoMember(7)
	private boolean sendNotify;
	@ProtoMember(8)
	private String adapaterUri;
	@ProtoMember(9)
	private String callId;
	@ProtoMember(10)
	private String audioType;
	/**
	 * A short, so only -32768 to 32767 fit; an int bit rate must be cast, and 40000 would turn
	 * into -25536.
	 */
	@ProtoMember(11)
	private short bitRate;
	@ProtoMember(12)
	private String convId;
	/**
	 * A byte, so only -128 to 127 fit; casting 200 gives -56.
	 */
	@ProtoMember(13)
	private byte audioChannel;

	/**
	 * Prints toUserId through the list's own toString, for example "[3, 7]", or "null" when no
	 * list was set.
	 */
	public String toString() {
		return "MMCreateConvArgs [fromUserId=" + this.fromUserId
				+ ", fromEpid=" + this.fromEpid + ", toUserId="
				+ this.toUserId + ", contentType=" + this.contentType
				+ ", version=" + this.version + ", contentLength="
				+ this.contentLength + ", sendNotify=" + this.sendNotify
				+ ", adapaterUri=" + this.adapaterUri + ", callId="
				+ this.callId + ", audioType=" + this.audioType + ", bitRate="
				+ this.bitRate + ", convId=" + this.convId + ", audioChannel="
				+ this.audioChannel + "]";
	}

	public int getFromUserId() {
		return this.fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromEpid() {
		return this.fromEpid;
	}

	public void setFromEpid(String fromEpid) {
		this.fromEpid = fromEpid;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes this request.
	 */
	public List<Integer> getToUserId() {
		return this.toUserId;
	}

	/**
	 * Keeps the caller's list reference rather than copying it.
	 */
	public void setToUserId(List<Integer> toUserId) {
		this.toUserId = toUserId;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getContentLength() {
		return this.contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public boolean isSendNotify() {
		return this.sendNotify;
	}

	public void setSendNotify(boolean sendNotify) {
		this.sendNotify = sendNotify;
	}

	public String getAdapaterUri() {
		return this.adapaterUri;
	}

	public void setAdapaterUri(String adapaterUri) {
		this.adapaterUri = adapaterUri;
	}

	public String getCallId() {
		return this.callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getAudioType() {
		return this.audioType;
	}

	public void setAudioType(String audioType) {
		this.audioType = audioType;
	}

	public short getBitRate() {
		return this.bitRate;
	}

	public void setBitRate(short bitRate) {
		this.bitRate = bitRate;
	}

	public String getConvId() {
		return this.convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public byte getAudioChannel() {
		return this.audioChannel;
	}

	public void setAudioChannel(byte audioChannel) {
		this.audioChannel = audioChannel;
	}
}
