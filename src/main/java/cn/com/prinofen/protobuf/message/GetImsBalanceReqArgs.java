package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>GetImsBalanceReqArgs.java </tt> 获取IMS余额的请求参数
 */
public class GetImsBalanceReqArgs extends ProtoEntity
{
	/**
	 * 请求类型
	 */
	@ProtoMember(1)
	private String attributes;
	
	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// The value is appended as it is. A null attributes string prints as the text null.
		sb.append("GetImsBalanceReqArgs [attributes =").append(attributes).append("]");
		return sb.toString();
	}

	/**
	 * @return the attributes
	 */
	public String getAttributes()
	{
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(String attributes)
	{
		this.attributes = attributes;
	}
}
