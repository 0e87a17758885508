/*
 * Wraps a list of DelBuddyV5Buddy entries as ProtoMember 1 of a ProtoEntity, so one request can
 * name several users.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DelBuddyV5ReqArgs extends ProtoEntity
{
	@ProtoMember(1)
	private List<DelBuddyV5Buddy>	buddies;

	@Override
	public String toString()
	{
		return "DelBuddyV5ReqArgs [buddies=" + buddies + "]";
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getBuddies.
	 */
	public void setBuddies(List<DelBuddyV5Buddy> buddies)
	{
		this.buddies = buddies;
	}

	public List<DelBuddyV5Buddy> getBuddies()
	{
		return buddies;
	}

}
