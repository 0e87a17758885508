package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>SVCCancelMsg.java </tt> 撤回消息实体
 */
public class SVCCancelMsg extends ProtoEntity
{
	/**
	 * 发消息的UserId
	 */
	@ProtoMember(1)
	private int userId;

	/**
	 * 事件类型
	 */
	@ProtoMember(2)
	private String event;

	/**
	 * 要撤销的消息ID
	 */
	@ProtoMember(3)
	private String messageId;

	/**
	 * 原消息的接收者uri
	 */
	@ProtoMember(4)
	private String peeruri;

	/**
	 * 原消息的发送时间
	 */
	@ProtoMember(5)
	private String sendDate;

	/**
	 * 原消息的本地时间
	 */
	@ProtoMember(6)
	private String localDate;

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// All six fields are printed, including both dates. A null field prints as null.
		sb.append("SVCCancelMsg [userId =").append(this.userId).append(", event=").append(this.event)
				.append(", messageId=").append(this.messageId)
				.append(", peeruri=").append(this.peeruri)
				.append(", sendDate=").append(this.sendDate)
				.append(", localDate=").append(this.localDate)
				.append("]");
		return sb.toString();
	}

	/**
	 * @return the userId
	 */
	public int getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	/**
	 * @return the event
	 */
	public String getEvent()
	{
		// Event type of this recall, kept as free text. No value is checked here.
		return event;
	}

	/**
	 * @param event
	 *            the event to set
	 */
	public void setEvent(String event)
	{
		this.event = event;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId()
	{
		return messageId;
	}

	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(String messageId)
	{
		// The message to recall. peeruri, sendDate and localDate describe that original message,
		// not the recall itself.
		this.messageId = messageId;
	}

	/**
	 * @return the peeruri
	 */
	public String getPeeruri()
	{
		return peeruri;
	}

	/**
	 * @param peeruri
	 *            the peeruri to set
	 */
	public void setPeeruri(String peeruri)
	{
		this.peeruri = peeruri;
	}

	/**
	 * @return the sendDate
	 */
	public String getSendDate()
	{
		// Both dates are Strings. No format is checked or parsed here, so the text is kept exactly
		// as it was set.
		return sendDate;
	}

	/**
	 * @param sendDate
	 *            the sendDate to set
	 */
	public void setSendDate(String sendDate)
	{
		this.sendDate = sendDate;
	}

	/**
	 * @return the localDate
	 */
	public String getLocalDate()
	{
		// Local time of the original message, kept separate from sendDate. The two may differ.
		return localDate;
	}

	/**
	 * @param localDate
	 *            the localDate to set
	 */
	public void setLocalDate(String localDate)
	{
		this.localDate = localDate;
	}

}
