package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the opMessage list of GetOPHistoryMessageRsp.
 */
public class OpMessage extends ProtoEntity {

	@ProtoMember(1)
	private String content;

	@ProtoMember(2)
	private String contentType;

	@ProtoMember(3)
	private String sendTime;

	@Override
	public String toString() {
		return "OpMessage [content=" + content + ", contentType=" + contentType + ", sendTime=" + sendTime + "]";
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

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
