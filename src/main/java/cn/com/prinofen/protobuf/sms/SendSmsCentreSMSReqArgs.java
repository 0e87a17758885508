package cn.com.prinofen.protobuf.sms;

import cn.com.prinofen.protobuf.message.PeerObject;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 30244; the server answers with SendSmsCentreSMSRspArgs.
 */
public class SendSmsCentreSMSReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<PeerObject> peerObject;

	@ProtoMember(2)
	private String content;

	@ProtoMember(3)
	private String contentType;

	@ProtoMember(4)
	private int smsType;

	@ProtoMember(5)
	private int groupSmsType;

	@Override
	public String toString() {
		return "SendSmsCentreSMSReqArgs [peerObject=" + peerObject + ", content=" + content
				+ ", contentType=" + contentType + ", smsType=" + smsType + ", groupSmsType=" + groupSmsType + "]";
	}

	public List<PeerObject> getPeerObject() {
		return peerObject;
	}

	public void setPeerObject(List<PeerObject> peerObject) {
		this.peerObject = peerObject;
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

	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}

	public int getGroupSmsType() {
		return groupSmsType;
	}

	public void setGroupSmsType(int groupSmsType) {
		this.groupSmsType = groupSmsType;
	}
}
