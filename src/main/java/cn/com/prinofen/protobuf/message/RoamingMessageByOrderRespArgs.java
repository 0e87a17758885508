package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <tt>RoamingMessageByOrderRespArgs.java </tt> 按序同步漫游消息的返回实体参数
 */
public class RoamingMessageByOrderRespArgs extends ProtoEntity
{
	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode ;

	/**
	 * 最后一个漫游消息的ID
	 */
	@ProtoMember(2)
	private String lastRmsId;

	/**
	 * 页面消息数
	 */
	@ProtoMember(3)
	private int pageCount;

	/**
	 * 要同步的消息范围
	 */
	@ProtoMember(4)
	private int msgtype ;

	/**
	 * 同步的消息内容集合
	 */
	@ProtoMember(5)
	private List<RoamMsgResponseArgs> listMsg ;


	/**
	 * @return the lastRmsId
	 */
	public String getLastRmsId() {
		// Id of the last roaming message in this response.
		return lastRmsId;
	}
	/**
	 * @param lastRmsId the lastRmsId to set
	 */
	public void setLastRmsId(String lastRmsId) {
		this.lastRmsId = lastRmsId;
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
	 * @return the pageCount
	 */
	public int getPageCount()
	{
		// pageCount is a field separate from listMsg. Nothing here keeps it equal to the size of
		// listMsg.
		return pageCount;
	}
	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}
	/**
	 * @return the msgtype
	 */
	public int getMsgtype()
	{
		// Same meaning as the msgtype in RoamingMessageByOrderArgs: the range of messages to sync.
		return msgtype;
	}
	/**
	 * @param msgtype the msgtype to set
	 */
	public void setMsgtype(int msgtype)
	{
		this.msgtype = msgtype;
	}

	/**
	 * @return the listMsg
	 */
	public List<RoamMsgResponseArgs> getListMsg()
	{
		// Returns the stored list, which may be null. Check it before iterating.
		return listMsg;
	}
	/**
	 * @param listMsg the listMsg to set
	 */
	public void setListMsg(List<RoamMsgResponseArgs> listMsg)
	{
		this.listMsg = listMsg;
	}
}
