package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>ACKSetMsgSend.java</tt> 是否发送在线消息设置响应的返回实体<br>
 */
public class ACKSetMsgSend extends ProtoEntity
{
	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;
	/**
	 * 表示修改sendMsg字段操作是否成功
	 */
	@ProtoMember(2)
	private int hasMsg;
	/**
	 * 消息类型
	 */
	@ProtoMember(3)
	private int msgType;

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// Fields print in tag order, 1 to 3. hasMsg is printed as a raw int, although its comment
		// describes whether the sendMsg change succeeded.
		builder.append("ACKSetMsgSend [statusCode =").append(this.statusCode).append(", hasMsg=").append(this.hasMsg)
				.append(", msgType=").append(this.msgType).append("]");
		return builder.toString();
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * @return the hasMsg
	 */
	public int getHasMsg()
	{
		// Returns the raw int. Nothing here maps it to success or failure.
		return hasMsg;
	}

	/**
	 * @param hasMsg
	 *            the hasMsg to set
	 */
	public void setHasMsg(int hasMsg)
	{
		this.hasMsg = hasMsg;
	}

	/**
	 * @return the msgType
	 */
	public int getMsgType()
	{
		return msgType;
	}

	/**
	 * @param msgType
	 *            the msgType to set
	 */
	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

}
