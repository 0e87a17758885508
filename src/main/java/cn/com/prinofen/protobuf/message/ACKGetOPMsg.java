package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <tt>ACKGetOPMsg.java </tt> 离线消息获取的响应
 */
public class ACKGetOPMsg extends ProtoEntity
{

	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;
	/**
	 * 版本号
	 */
	@ProtoMember(2)
	private String version;
	/**
	 * 离线消息内容集合
	 */
	@ProtoMember(3)
	private List<SVCMsgBody> msgObjs;
	/**
	 * 是否为最后一次离线消息
	 */
	@ProtoMember(4)
	private boolean isGetEnd;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Only the size of msgObjs is printed, never its elements.
		StringBuffer sb=new StringBuffer();
		 sb.append("ACKGetOPMsg [statusCode =").append(this.statusCode)
		 .append(", version=").append(this.version)
		 .append(", isGetEnd=").append(this.isGetEnd);
		 
		 if(msgObjs != null)
		 {
			 sb.append(", msgObjs.size=").append(this.msgObjs.size()).append("]");
		 }
		 else
		 {
			 // A null list is written out as null rather than as size 0, so it can be told apart
			 // from an empty list.
			 sb.append(", msgObjs= null ]");
		 }
		 
		 return sb.toString();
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
	 * @return the version
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * @return the msgObjs
	 */
	public List<SVCMsgBody> getMsgObjs()
	{
		return msgObjs;
	}

	/**
	 * @param msgObjs the msgObjs to set
	 */
	public void setMsgObjs(List<SVCMsgBody> msgObjs)
	{
		this.msgObjs = msgObjs;
	}

	/**
	 * @return the isGetEnd
	 */
	public boolean isGetEnd()
	{
		// True marks the final batch of offline messages. The setter is named setGetEnd, not
		// setIsGetEnd, and it writes this same field.
		return isGetEnd;
	}

	/**
	 * @param isGetEnd the isGetEnd to set
	 */
	public void setGetEnd(boolean isGetEnd)
	{
		this.isGetEnd = isGetEnd;
	}

}
