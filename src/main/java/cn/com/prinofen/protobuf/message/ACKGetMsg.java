/*
 * Holds a reply made of a status code, a message type and a list of MsgResponseArgs, each field
 * tagged with an @ProtoMember number for the ProtoEntity base. The getters and setters only store
 * and return references, and toString is the one method with logic.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <tt>ACKGetMsg.java</tt> GetMsg消息ACK<br>
 */
public class ACKGetMsg extends ProtoEntity
{
	/**
	 * Callers can compare getStatusCode() with this value to spot the final reply.
	 */
	public static final int getMsgEndStatusCode = 201;

	/**
	 * 状态码，201表示离线消息获取结束
	 */
	@ProtoMember(1)
	private int statusCode;

	/**
	 * 消息类型
	 */
	@ProtoMember(2)
	private int msgType;

	/**
	 * 消息参数列表，可能为空
	 */
	@ProtoMember(3)
	private List<MsgResponseArgs> msgArgsList;

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		// A null list prints as ", msgArgsList.size=0]", while an empty list prints ",
		// msgArgsList.size=0 msgArgsList:[]]", so the two can still be told apart.
		return "ACKGetMsg [statusCode =" + statusCode + ", msgType=" + this.msgType
				+ (this.msgArgsList != null ? ", msgArgsList.size=" + this.msgArgsList.size() + " msgArgsList:"
						+ this.msgArgsList + "]" : ", msgArgsList.size=0]");
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * @return the msgType
	 */
	public int getMsgType()
	{
		return msgType;
	}

	/**
	 * @param msgType the msgType to set
	 */
	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public List<MsgResponseArgs> getMsgArgsList()
	{
		// Returns the stored reference, which is null if nothing was set or decoded.
		return msgArgsList;
	}

	public void setMsgArgsList(List<MsgResponseArgs> msgArgsList)
	{
		this.msgArgsList = msgArgsList;
	}

}
