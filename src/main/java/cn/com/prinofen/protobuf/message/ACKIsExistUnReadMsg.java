/*
 * Holds the reply to an unread-message check: a status code plus a list of UnReadMsgResponse
 * entries, each field tagged with an @ProtoMember number. The accessors store and return
 * references unchanged, and toString is the only method with logic.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <tt>ACKIsExistUnReadMsg.java </tt>离线消息获取通知的返回类
 */
public class ACKIsExistUnReadMsg extends ProtoEntity
{
	public static final String EVENT = "IsExistUnReadMsg";

	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;
	/**
	 * 未读消息返回结果
	 */
	@ProtoMember(2)
	private List<UnReadMsgResponse> unReadMsgResponses;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ACKIsExistUnReadMsg [statusCode =").append(this.statusCode);
		// The bracket closes right after the status code, so the entries' own toString text
		// follows it with no separator between entries.
		sb.append("]");

		// Null and empty lists both take the else branch. For example, statusCode 200 with a null
		// list gives "ACKIsExistUnReadMsg [statusCode =200]unReadMsgResponses is empty!".
		if (unReadMsgResponses != null && unReadMsgResponses.size() > 0)
		{
			for (UnReadMsgResponse u : unReadMsgResponses)
			{
				sb.append(u.toString());
			}

		}
		else
		{
			sb.append("unReadMsgResponses is empty!");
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
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * @return the unReadMsgResponses
	 */
	public List<UnReadMsgResponse> getUnReadMsgResponses()
	{
		// Returns the stored reference, which is null if it was never set.
		return unReadMsgResponses;
	}

	/**
	 * @param unReadMsgResponses
	 *            the unReadMsgResponses to set
	 */
	public void setUnReadMsgResponses(List<UnReadMsgResponse> unReadMsgResponses)
	{
		this.unReadMsgResponses = unReadMsgResponses;
	}
}
