package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 30506; the server answers with SendORGSmsResArgs.
 */
public class SendORGSmsReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<Integer> deptIds;

	@ProtoMember(2)
	private int orginfoId;

	@ProtoMember(3)
	private List<SendORGSmsPeerObject> peerObject;

	@ProtoMember(4)
	private String contentType;

	@ProtoMember(5)
	private String messageId;

	@ProtoMember(6)
	private String content;

	@ProtoMember(7)
	private int mobileType;

	@ProtoMember(8)
	private int cannotReplySms;

	@ProtoMember(9)
	private int smsType;

	@Override
	public String toString() {
		return "SendORGSmsReqArgs [deptIds=" + deptIds + ", orginfoId=" + orginfoId
				+ ", peerObject=" + peerObject + ", contentType=" + contentType + ", messageId=" + messageId
				+ ", content=" + content + ", mobileType=" + mobileType + ", cannotReplySms=" + cannotReplySms
				+ ", smsType=" + smsType + "]";
	}

	public List<Integer> getDeptIds() {
		return deptIds;
	}

	public void setDeptIds(List<Integer> deptIds) {
		this.deptIds = deptIds;
	}

	public int getOrginfoId() {
		return orginfoId;
	}

	public void setOrginfoId(int orginfoId) {
		this.orginfoId = orginfoId;
	}

	public List<SendORGSmsPeerObject> getPeerObject() {
		return peerObject;
	}

	public void setPeerObject(List<SendORGSmsPeerObject> peerObject) {
		this.peerObject = peerObject;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMobileType() {
		return mobileType;
	}

	public void setMobileType(int mobileType) {
		this.mobileType = mobileType;
	}

	public int getCannotReplySms() {
		return cannotReplySms;
	}

	public void setCannotReplySms(int cannotReplySms) {
		this.cannotReplySms = cannotReplySms;
	}

	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
}
