/*
 * Carries a keepalive request with call ID, call sequence, target user ID and message ID under
 * member numbers 1 to 4. Its accessors do no checks, and its toString lists every field.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UACAVKeepaliveReqArgs extends ProtoEntity 
{
	/**
	 * 会话ID
	 */
	@ProtoMember(1)
	private String callID;

	/**
	 * 呼叫序列号
	 */
	@ProtoMember(2)
	private int callSeq;

	/**
	 * 被邀请方的usrid
	 */
	@ProtoMember(3)
	private int toUserId;
	
	/**
	 * v5的MSGID
	 */
	@ProtoMember(4)
	private String messageID;
	
	/**
	 * The explicit no-argument constructor does nothing, so strings start as null and ints start
	 * at 0 until the setters run.
	 */
	public UACAVKeepaliveReqArgs()
	{	}
	
	@Override
	public String toString() 
	{
		
		// Unset strings print as null here rather than causing an error.
		return "UACAVKeepaliveReqArgs[" + "callID=" + this.callID+ ", callSeq=" + this.callSeq
				 + ", toUserId=" + this.toUserId + ", messageID=" 
				 + this.messageID + "]";
	}	

	public String getCallID() 
	{	
		return callID;
	}

	public void setCallID(String callID)
	{	
		this.callID = callID;
	}

	public int getCallSeq() 
	{
		return callSeq;
	}

	public void setCallSeq(int callSeq) 
	{
		this.callSeq = callSeq;
	}

	public int getToUserId() 
	{
		return toUserId;
	}

	public void setToUserId(int toUserId)
	{
		this.toUserId = toUserId;
	}

	public String getMessageID()
	{
		return messageID;
	}

	public void setMessageID(String messageID)
	{
		this.messageID = messageID;
	}
}
