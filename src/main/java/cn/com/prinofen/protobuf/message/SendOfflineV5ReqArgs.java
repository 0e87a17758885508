package cn.com.prinofen.protobuf.message;

import cn.com.prinofen.protobuf.multimedia.MMSendImageNotifArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Protobuf entity. imageInfo, under tag 4, is encoded as a nested MMSendImageNotifArgs message.
 */
public class SendOfflineV5ReqArgs extends ProtoEntity {
    public static final String CAT_MSG = "CatMsg";
    /**
     * A second event value that may be passed to setEvent in place of the CAT_MSG default.
     */
    public static final String FORCE_OFFLINE_MSG = "ForceOfflineMsg";
    
    //content type
    public static final String CONOTENT_TYPE_PLAIN = "text/plain";
    /**
     * These are candidate values for ContentType. Nothing in this class checks that ContentType
     * holds one of them.
     */
    public static final String CONOTENT_TYPE_HTML_FRAGMENT = "text/html-fragment";
    public static final String CONOTENT_TYPE_OBJECT = "text/object";
    //user
	@ProtoMember(1)  
	private int userId;
	//text
	@ProtoMember(2)  
	private String content;
	/**
	 * ContentType (tag 3) and contactType (tag 7) are separate fields despite their similar names.
	 */
	@ProtoMember(3)  
	private String ContentType;
	@ProtoMember(4)  
	private MMSendImageNotifArgs imageInfo;
	@ProtoMember(5)  
	private String messageId;
	//default value:CatMsg
	@ProtoMember(6)  
	private String event = CAT_MSG;
	@ProtoMember(7)  
	private String contactType;
	@ProtoMember(8)  
	private String senderNickname;
	@ProtoMember(9)  
	private String source;
	
	@Override
	public String toString(){
		// Only userId through event are printed. contactType, senderNickname and source are left
		// out.
		return "SendOfflineV5ReqArgs [userId=" + userId
			+", content=" +content
			+", ContentType=" + ContentType
			+", imageInfo=" + imageInfo
			+", messageId=" + messageId
			+", event=" + event + "]";
	}
	
	/**
	 * A fresh instance already has event set to CAT_MSG through the field initializer.
	 */
	public SendOfflineV5ReqArgs(){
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
		// Passing null replaces the CAT_MSG default with null.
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
	 * @return the imageInfo
	 */
	public MMSendImageNotifArgs getImageInfo() {
		return imageInfo;
	}
	/**
	 * @param imageInfo the imageInfo to set
	 */
	public void setImageInfo(MMSendImageNotifArgs imageInfo) {
		this.imageInfo = imageInfo;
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
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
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
	 * @return the contactType
	 */
	public String getContactType() {
		return contactType;
	}
	/**
	 * @param contactType the contactType to set
	 */
	public void setContactType(String contactType) {
		this.contactType = contactType;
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
}
