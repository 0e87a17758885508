package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>PublicPlatFormProxyReq.java </tt>
 * 透传协议请求实体
 */
public class PublicPlatFormProxyReq extends ProtoEntity
{
	/**
	 * Same value as ACKGetMsg.getMsgEndStatusCode. This class has no statusCode field of its own.
	 */
	public static final int getMsgEndStatusCode = 201;

	/**
	 * 请求类型 （命令字)
	 */
	@ProtoMember(1)
	private String opReqType;

	/**
	 * 请求准备的参数（命令字对应的参数内容）
	 */
	@ProtoMember(2)
	private byte[] opReqArg;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("PublicPlatFormProxyReq [opReqType =").append(this.opReqType).append(", opReqArg=")
				.append((Object) opReqArg).append("]");
		return sb.toString();
	}

	/**
	 * @return the opReqType
	 */
	public String getOpReqType()
	{
		return opReqType;
	}

	/**
	 * @param opReqType
	 *            the opReqType to set
	 */
	public void setOpReqType(String opReqType)
	{
		this.opReqType = opReqType;
	}

	/**
	 * @return the opReqArg
	 */
	public byte[] getOpReqArg()
	{
		// Returns the stored array itself, so changes the caller makes to it show up in this
		// object.
		return opReqArg;
	}

	/**
	 * @param opReqArg
	 *            the opReqArg to set
	 */
	public void setOpReqArg(byte[] opReqArg)
	{
		this.opReqArg = opReqArg;
	}
}
