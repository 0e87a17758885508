/*
 * Carries a list of Integer ids at ProtoMember 1 and one int buddy group id at ProtoMember 2, with
 * getters, setters and toString.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;


public class DeleteBuddyListV5ReqArgs extends ProtoEntity
{

	/**
	 * Holds boxed Integer values and is null until setBuddyLists runs, in which case toString
	 * prints null for it.
	 */
	@ProtoMember(1)
	private List<Integer>	buddyLists;
	/**
	 * Defaults to 0 when setBuddyGroupId is never called.
	 */
	@ProtoMember(2)
	private int		buddyGroupId;
	public List<Integer> getBuddyLists()
	{
		return buddyLists;
	}
	
	public void setBuddyLists(List<Integer> buddyLists)
	{
		this.buddyLists = buddyLists;
	}

	

	public int getBuddyGroupId()
	{
		return buddyGroupId;
	}

	public void setBuddyGroupId(int buddyGroupId)
	{
		this.buddyGroupId = buddyGroupId;
	}

	@Override
	public String toString()
	{
		return "DeleteBuddyListV5ReqArgs [buddyLists=" + buddyLists + ", buddyGroupId=" + buddyGroupId + "]";
	}

}
