package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Protobuf entity with the same twelve fields and tags as SVCSendMsg, SVCSendPGMsg and
 * SVCSendPublicMsg. Its tags do not line up with SVCMsgBody. There, tag 8 is the long sequenceId;
 * here it is sessionExpirationValue, and every later field sits one tag lower. Bytes written as
 * one of the two classes therefore cannot be read as the other.
 */
public class SVCSendDGMsg extends ProtoEntity{
	
	@ProtoMember(1)
	private String peeruri;
	
	@ProtoMember(2)
	private String content;
	
	/**
	 * The field is spelled ContentType, but its accessors use contentType. Only tag 3 matters to
	 * the encoding.
	 */
	@ProtoMember(3)
	private String ContentType;
	
	@ProtoMember(4)
	private String messageId;
	
	@ProtoMember(5)
	private String event;
	
	@ProtoMember(6)
	private String senderNickname;	
	
	@ProtoMember(7)
	private String source;
	
	@ProtoMember(8)
	private String sessionExpirationValue;
	
	@ProtoMember(9)
	private String AL;
	
	@ProtoMember(10)
	private String sendDate;

	/**
	 * This may be null. It is stored and returned by reference, never copied.
	 */
	@ProtoMember(11)
	private List<String> supportList;
	
	@ProtoMember(12)
	private String extend;
	
	@Override
	public String toString() {
		return "SVCSendDGMsg [peeruri =" + peeruri + ", content=" + content + ", ContentType="
				+ ContentType + ", messageId=" + messageId + ", senderNickname=" + senderNickname
				+", event=" + event + ", source=" + source  + ", AL=" + AL 
				+ ", sendDate=" + sendDate+ ", supperList=" + supportList+"]";
	}

	/**
	 * @return the event
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * @param event the event to set
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @param messageId the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return ContentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		ContentType = contentType;
	}
	
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the senderNickname
	 */
	public String getSenderNickname() {
		return senderNickname;
	}

	/**
	 * @param senderNickname the senderNickname to set
	 */
	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the peeruri
	 */
	public String getPeeruri() {
		return peeruri;
	}

	/**
	 * @param peeruri the peeruri to set
	 */
	public void setPeeruri(String peeruri) {
		this.peeruri = peeruri;
	}

	/**
	 * @return the sessionExpirationValue
	 */
	public String getSessionExpirationValue() {
		return sessionExpirationValue;
	}

	/**
	 * @param sessionExpirationValue the sessionExpirationValue to set
	 */
	public void setSessionExpirationValue(String sessionExpirationValue) {
		this.sessionExpirationValue = sessionExpirationValue;
	}

	/**
	 * @return the AL
	 */
	public String getAL() {
		return AL;
	}

	/**
	 * @param al the AL to set
	 */
	public void setAL(String al) {
		AL = al;
	}

	/**
	 * @return the sendDate
	 */
	public String getSendDate() {
		return sendDate;
	}

	/**
	 * @param sendDate the sendDate to set
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @return the supportList
	 */
	public List<String> getSupportList() {
		return supportList;
	}

	/**
	 * @param supportList the supportList to set
	 */
	public void setSupportList(List<String> supportList) {
		this.supportList = supportList;
	}

	/**
	 * @return the extend
	 */
	public String getExtend() {
		return extend;
	}

	/**
	 * @param extend the extend to set
	 */
	public void setExtend(String extend) {
		this.extend = extend;
	}

}
