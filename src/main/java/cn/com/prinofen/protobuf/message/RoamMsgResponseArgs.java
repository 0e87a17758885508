package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>RoamMsgResponseArgs.java </tt> 每条漫游消息的返回实体
 */
public class RoamMsgResponseArgs extends ProtoEntity
{

	/**
	 * 同一会话的断点ID
	 */
	@ProtoMember(1)
	private String rmsId;

	/**
	 * 是否上行消息:true是自己方发出的消息false是其他会话方发出的消息
	 */
	@ProtoMember(2)
	private boolean isUpMsg;

	/**
	 * 消息同步下来的内容实体
	 */
	@ProtoMember(3)
	private SVCMsgBody MsgContent;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// The label reads msgId, but the value is rmsId, the breakpoint id within the
		// conversation. Search logs under the label msgId.
		sb.append("RoamMsgResponseArgs [msgId =").append(this.rmsId).append(", isUpMsg=")
				.append(this.isUpMsg).append(", MsgContent=").append(MsgContent).append("]");
		return sb.toString();
	}

	/**
	 * @return the rmsId
	 */
	public String getRmsId()
	{
		return rmsId;
	}

	/**
	 * @param rmsId
	 *            the rmsId to set
	 */
	public void setRmsId(String rmsId)
	{
		this.rmsId = rmsId;
	}

	/**
	 * @return the msgContent
	 */
	public SVCMsgBody getMsgContent()
	{
		return MsgContent;
	}

	/**
	 * @param msgContent
	 *            the msgContent to set
	 */
	public void setMsgContent(SVCMsgBody msgContent)
	{
		// The field name is capitalized, so the parameter msgContent does not shadow it, and this.
		// is not needed.
		MsgContent = msgContent;
	}

	/**
	 * @return the isUpMsg
	 */
	public boolean getIsUpMsg()
	{
		// The getter is getIsUpMsg, not isUpMsg. True means this side sent the message; false
		// means another party did.
		return isUpMsg;
	}

	/**
	 * @param isUpMsg
	 *            the isUpMsg to set
	 */
	public void setIsUpMsg(boolean isUpMsg)
	{
		this.isUpMsg = isUpMsg;
	}

}
