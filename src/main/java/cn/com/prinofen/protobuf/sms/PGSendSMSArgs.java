package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30254; the server answers with PGSendSMSRespArgs.
 */
public class PGSendSMSArgs extends ProtoEntity {

	@ProtoMember(1)
	private String content;

	@ProtoMember(2)
	private String contentType;

	@ProtoMember(3)
	private String messageId;

	@ProtoMember(4)
	private String targetUri;

	@Override
	public String toString() {
		return "PGSendSMSArgs [content=" + content + ", contentType=" + contentType
				+ ", messageId=" + messageId + ", targetUri=" + targetUri + "]";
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

	public String getTargetUri() {
		return targetUri;
	}

	public void setTargetUri(String targetUri) {
		this.targetUri = targetUri;
	}
}
