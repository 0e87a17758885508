package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>PublicPlatformMsgV5ReqArgs.java</tt>是MsgV5请求参数实体<br />
 */
public class PublicPlatformMsgV5ReqArgs extends ProtoEntity
{
	/**
	 * 飞信版本及业务类型
	 */
	@ProtoMember(1)
	private String clientType;

	/**
	 * 消息内容
	 */
	@ProtoMember(5)
	private String context;

	/**
	 * 消息类型
	 */
	@ProtoMember(4)
	private String contextType;

	/**
	 * 请求公众号为此次会话定义的能力
	 */
	@ProtoMember(6)
	private String supported;

	/**
	 * 目标用户的userId
	 */
	@ProtoMember(3)
	private int targetUserId;

	/**
	 * 请求公众号的Uri
	 */
	@ProtoMember(2)
	private String targetUri;

	/**
	 * @return the contextType
	 */
	public String getContextType()
	{
		// The tags do not follow declaration order: clientType 1, targetUri 2, targetUserId 3,
		// contextType 4, context 5, supported 6. The ProtoMember numbers identify the fields, so
		// renumbering any of them breaks decoding on the other side.
		return contextType;
	}

	/**
	 * @param contextType
	 *            the contextType to set
	 */
	public void setContextType(String contextType)
	{
		this.contextType = contextType;
	}

	/**
	 * @return the context
	 */
	public String getContext()
	{
		// context carries the message body, and contextType is its type. Both are plain strings,
		// and neither is checked here.
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(String context)
	{
		this.context = context;
	}

	/**
	 * @return the clientType
	 */
	public String getClientType()
	{
		return clientType;
	}

	/**
	 * @param clientType
	 *            the clientType to set
	 */
	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}

	/**
	 * @return the targetUri
	 */
	public String getTargetUri()
	{
		return targetUri;
	}

	/**
	 * @param targetUri
	 *            the targetUri to set
	 */
	public void setTargetUri(String targetUri)
	{
		this.targetUri = targetUri;
	}

	/**
	 * @return the targetUserId
	 */
	public int getTargetUserId()
	{
		// targetUserId defaults to 0 when it is never set.
		return targetUserId;
	}

	/**
	 * @param targetUserId
	 *            the targetUserId to set
	 */
	public void setTargetUserId(int targetUserId)
	{
		this.targetUserId = targetUserId;
	}

	/**
	 * @return the supported
	 */
	public String getSupported()
	{
		return supported;
	}

	/**
	 * @param supported
	 *            the supported to set
	 */
	public void setSupported(String supported)
	{
		this.supported = supported;
	}
}
