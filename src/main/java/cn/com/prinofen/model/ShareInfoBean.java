/*
 * Serializable bundle describing something to share: sender and target ids, target URI, content
 * with an int format code and a separate String content type, image URLs, and two boolean flags.
 * It holds state only, and every method is a direct getter or setter.
 */
package cn.com.prinofen.model;

import java.io.Serializable;

/**
 * 封装分享信息
 * 
 */
public class ShareInfoBean implements Serializable {

	/**
	 * Pinned explicitly; changing it makes previously serialized instances fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息来源的用户的ID
	 */
	private int myId = 0;
	/**
	 * 发送到目标URI
	 */
	private String targetUri;
	
	/**
	 * 发送到目标ID
	 */
	private int targetId = 0;

	/**
	 * 分享内容（或图片路径等等）
	 */
	private String content;

	/**
	 * 传递的数据的格式,-1为未设置
	 */
	private int contentType = -1;
	/**传递过来的review图片地址**/
	private String thumbUrl;
	/**传递过来的大图地址**/
	private String bigUrl;


	/**传递过来的Review图片地址**/
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}


	/**
	 * 分享后的返回消息
	 */
	private String backToMessage;

	public String getBackToMessage() {
		return backToMessage;
	}

	public void setBackToMessage(String backToMessage) {
		this.backToMessage = backToMessage;
	}

	/**
	 * Both boolean flags default to false. Their getters are isSmsMessage and isSaveConversation,
	 * and their setters drop the is prefix.
	 */
	private boolean isSmsMessage = false;

	/**
	 * 消息的ContentType的值
	 */
	private String messageContentType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMyId() {
		return myId;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	/**
	 * myId and targetId default to 0, so a 0 here cannot be told apart from an id never set.
	 */
	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}


	/**
	 * Returns -1 until setContentType is called, so test for -1, not 0, to detect the unset case.
	 */
	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public boolean isSmsMessage() {
		return isSmsMessage;
	}

	public void setSmsMessage(boolean isSmsMessage) {
		this.isSmsMessage = isSmsMessage;
	}


	/**
	 * Kept separately from the int contentType; setting one never changes the other.
	 */
	public String getMessageContentType() {
		return messageContentType;
	}

	public void setMessageContentType(String messageContentType) {
		this.messageContentType = messageContentType;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
	/**
	 * 是否自动保存会话
	 */
	private boolean isSaveConversation = false;

	public boolean isSaveConversation() {
		return isSaveConversation;
	}

	public void setSaveConversation(boolean isSaveConversation) {
		this.isSaveConversation = isSaveConversation;
	}

	public String getTargetUri() {
		return targetUri;
	}
	public void setTargetUri(String targetUri) {
		this.targetUri = targetUri;
	}

	private String imageSource;

	public String getImageSource() {
		return imageSource;
	}

	public void setImageSource(String imageSource) {
		this.imageSource = imageSource;
	}
}
