/*
 * Holds an int status code at ProtoMember 1 and a list of DelBuddyV5BuddyRsp entries at
 * ProtoMember 2, with getters, setters and a toString that prints both.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DelBuddyV5RspArgs extends ProtoEntity
{

	@ProtoMember(1)
	private int	statusCode;
	@ProtoMember(2)
	private List<DelBuddyV5BuddyRsp>	buddies;

	@Override
	public String toString()
	{
		return "DelBuddyV5RspArgs [statusCode=" + statusCode + ", buddies=" + buddies + "]";
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * Keeps the list reference as passed; buddies stays null until this is called.
	 */
	public void setBuddies(List<DelBuddyV5BuddyRsp> buddies)
	{
		this.buddies = buddies;
	}

	public List<DelBuddyV5BuddyRsp> getBuddies()
	{
		return buddies;
	}
	
	
	

}
