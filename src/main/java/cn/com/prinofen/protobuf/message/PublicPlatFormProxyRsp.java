package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>PublicPlatFormProxyRsp.java </tt>
 * 透传协议回复实体 
 */
public class PublicPlatFormProxyRsp extends ProtoEntity
{
	/**
	 * 请求类型 （命令字)
	 */
	@ProtoMember(2)
	private String opReqType;
	
	/**
	 * 请求准备的参数（命令字对应的参数内容）
	 */
	@ProtoMember(3)
	private byte[] opReqArg;
	
	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;

	/**  
	 * @see java.lang.Object#toString()  
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// The null check is needed because new String on a null array throws.
		if(opReqArg==null)
		{
			// The cast selects append(Object). A bare null would not compile, because the append
			// overloads are ambiguous for it.
			sb.append("PublicPlatFormProxyRsp [statusCode=").append(this.statusCode).append(",opReqType =").append(this.opReqType).append(", opReqArg=")
			.append((Object) null).append("]");
		}
		else
		{
			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			// Payloads that are not text print as garbled characters.
			sb.append("PublicPlatFormProxyRsp [statusCode=").append(this.statusCode).append(",opReqType =").append(this.opReqType).append(", opReqArg=")
			.append(new String (opReqArg)).append("]");
		}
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
	 * @param opReqType the opReqType to set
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
		return opReqArg;
	}

	/**
	 * @param opReqArg the opReqArg to set
	 */
	public void setOpReqArg(byte[] opReqArg)
	{
		this.opReqArg = opReqArg;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode()
	{
		// statusCode is tag 1 although it is declared last. Keep the tag numbers as they are.
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
}
