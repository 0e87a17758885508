package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>PublicPlatformMsgV5RspArgs.java </tt> MsgV5 响应参数实体及其状态码
 */

public class PublicPlatformMsgV5RspArgs extends ProtoEntity
{
	/**
	 * OK 正常
	 */
	public static final int SC_OK = 200;

	/**
	 * 400 错误
	 */
	public static final int SC_400 = 400;

	/**
	 * 500 Server error
	 */
	public static final int SC_500 = 500;

	/**
	 * 502 Server error
	 */
	public static final int SC_502 = 502;

	/**
	 * 600 Command Error
	 */
	public static final int SC_600 = 600;

	/**
	 * 601 Command error
	 */
	public static final int SC_601 = 601;

	/**
	 * 返回状态码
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
		// statusCode is printed as a raw number. Interpret it against SC_OK (200) and the SC_400
		// to SC_601 constants.
		sb.append("PublicPlatformMsgV5RspArgs [statusCode = ").append(this.statusCode).append("]");
		return sb.toString();
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode()
	{
		// Any received int is returned unchanged, including values that none of the SC_ constants
		// list.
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

}
