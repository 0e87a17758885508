package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <tt>NTFHasSendSuccessMsgNotify.java</tt> 服务器通知接收到的消息包<br>
 */
public class NTFHasSendSuccessMsgNotify extends ProtoEntity
{
	/**
	 * event names the notification. sendSuccess holds one entry for each message the server
	 * reports as delivered to the peer.
	 */
	@ProtoMember(1)
	private String event;
	@ProtoMember(2)
	private List<MsgSendSuccessArgs> sendSuccess;
	

	/**
	 * @return the event
	 */
	public String getEvent()
	{
		return event;
	}

	/**
	 * @param event the event to set
	 */
	public void setEvent(String event)
	{
		this.event = event;
	}

	/**
	 * @return the sendSuccess
	 */
	public List<MsgSendSuccessArgs> getSendSuccess()
	{
		return sendSuccess;
	}

	/**
	 * @param sendSuccess the sendSuccess to set
	 */
	public void setSendSuccess(List<MsgSendSuccessArgs> sendSuccess)
	{
		this.sendSuccess = sendSuccess;
	}

	/**
	 *  
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The list is printed through its own toString, which includes each entry. A null list
		// prints as null.
		return "NTFHasSendSuccessMsgNotify [event=" + event + ", MsgSendSuccessArgs="
				+ this.sendSuccess + "]";
	}
}
