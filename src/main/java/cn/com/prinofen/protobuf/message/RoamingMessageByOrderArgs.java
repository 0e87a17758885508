package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>RoamingMessageByOrderArgs.java </tt> 按序同步漫游消息的请求参数
 */
public class RoamingMessageByOrderArgs extends ProtoEntity
{

	/**
	 * 单发消息是对方的userId，群发会话为群会话Id
	 */
	@ProtoMember(1)
	private int peerId ;

	/**
	 * 上一次同步到的断点Id
	 */
	@ProtoMember(2)
	private String rmsId ;

	/**
	 * 同步的分页大小
	 */
	@ProtoMember(3)
	private int pageSize ;

	/**
	 * 要同步的消息范围
	 */
	@ProtoMember(4)
	private int msgtype ;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// Fields print in tag order. rmsId is logged under the label lastmsgid.
		sb.append("RoamingMessageByOrderArgs [peerId =").append(this.peerId)
				.append(", lastmsgid=").append(this.rmsId)
				.append(", pageSize=").append(this.pageSize)
				.append(", msgtype=").append(this.msgtype)
				.append("]");
		return sb.toString();
	}

	/**
	 * @return the peerId
	 */
	public int getPeerId()
	{
		// For a one-to-one chat this is the peer's userId; for a group session it is the group
		// session id. Both share this one int field.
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
	 * @return the rmsId
	 */
	public String getRmsId() {
		// Breakpoint reached by the previous sync. Syncing continues from here.
		return rmsId;
	}

	/**
	 * @param rmsId the rmsId to set
	 */
	public void setRmsId(String rmsId) {
		this.rmsId = rmsId;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize()
	{
		// Defaults to 0 when it is never set. No bound is checked here.
		return pageSize;
	}
	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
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
