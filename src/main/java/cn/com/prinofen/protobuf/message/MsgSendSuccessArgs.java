package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.io.Serializable;

/**
 * <tt>MsgSendSuccessArgs.java </tt> 由服务器通知客户端哪条消息发送给对端成功所需要的参数实体<br>
 */
public class MsgSendSuccessArgs extends ProtoEntity implements Serializable
{
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("MsgSendSuccessArgs [msgId=").append(msgId).append(", touserId=").append(touserId).append("]");
		return builder.toString();
	}

	/**
	 * 消息ID
	 */
	@ProtoMember(1)
	private String msgId;

	/**
	 * 对方的userId
	 */
	@ProtoMember(2)
	private int touserId = 0;

	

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
	 * @return the touserId
	 */
	public int getTouserId()
	{
		// touserId stays 0 until it is set, which equals the int default. An explicit zero
		// therefore can't be told from an unset value.
		return touserId;
	}

	/**
	 * @param userId
	 *            the touserId to set
	 */
	public void setTouserId(int userId)
	{
		// The parameter is named userId, but it sets touserId, the peer's user id at tag 2.
		this.touserId = userId;
	}

}
