package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30243; the server answers with SendMessageToSmsRspArgs.
 */
public class SendMessageToSmsArgs extends ProtoEntity {

	@ProtoMember(1)
	private String peeruri;

	@ProtoMember(2)
	private String content;

	@ProtoMember(3)
	private String contentType;

	@ProtoMember(4)
	private String messageId;

	@Override
	public String toString() {
		return "SendMessageToSmsArgs [peeruri=" + peeruri + ", content=" + content
				+ ", contentType=" + contentType + ", messageId=" + messageId + "]";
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
}
