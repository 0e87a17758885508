package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>MsgResponseArgs.java </tt> 离线消息接收响应参数
 */
public class MsgResponseArgs extends ProtoEntity
{
	/**
	 * 消息的ID
	 */
	@ProtoMember(1)
	private String msgId;
	/**
	 * 消息体实体
	 */
	@ProtoMember(2)
	private SVCMsgBody msgObj;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// msgObj is printed through its own toString, so the whole message body ends up in this
		// text. A null body prints as null.
		return "MsgResponseArgs[msgId=" + msgId + ", msgObj=" + msgObj + "]";
	}

	/**
	 * @return the msgId
	 */
	public String getMsgId()
	{
		return msgId;
	}

	/**
	 * @param msgId
	 *            the msgId to set
	 */
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	/**
	 * @return the msgObj
	 */
	public SVCMsgBody getMsgObj()
	{
		return msgObj;
	}

	/**
	 * @param msgObj
	 *            the msgObj to set
	 */
	public void setMsgObj(SVCMsgBody msgObj)
	{
		this.msgObj = msgObj;
	}
}
