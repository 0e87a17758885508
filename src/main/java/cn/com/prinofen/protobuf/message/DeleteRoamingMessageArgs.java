package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>DeleteRoamingMessageArgs.java </tt> 删除漫游消息参数实体
 */
public class DeleteRoamingMessageArgs extends ProtoEntity
{
	/**
	 * 要删除消息的断点
	 */
	@ProtoMember(2)
	private String msgId;
	/**
	 * 删除消息的类型
	 */
	@ProtoMember(3)
	private int msgtype;
	/**
	 * 单发消息中对方的userId
	 */
	@ProtoMember(1)
	private int peerId;
	
	/**
	 * @return the peerId
	 */
	public int getPeerId()
	{
		// peerId is tag 1 although it is declared last. The ProtoMember numbers, not declaration
		// order, identify each field, so they must not be renumbered.
		return peerId;
	}
	/**
	 * @param peerId the peerId to set
	 */
	public void setPeerId(int peerId)
	{
		this.peerId = peerId;
	}
	/**
	 * @return the msgId
	 */
	public String getMsgId()
	{
		return msgId;
	}
	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}
	/**
	 * @return the msgtype
	 */
	public int getMsgtype()
	{
		return msgtype;
	}
	/**
	 * @param msgtype the msgtype to set
	 */
	public void setMsgtype(int msgtype)
	{
		this.msgtype = msgtype;
	}
 
}
