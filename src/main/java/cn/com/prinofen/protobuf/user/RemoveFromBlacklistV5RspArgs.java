/*
 * Returns an int status code, a String buddyListVersion and an ArrayList of blocked user ids,
 * tagged ProtoMember 1 to 3.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;

public class RemoveFromBlacklistV5RspArgs extends ProtoEntity
{

	@ProtoMember(1)
	private int					statusCode;
	/**
	 * Typed as String, unlike the int and long version fields elsewhere in this package, so it is
	 * set and read as text.
	 */
	@ProtoMember(2)
	private String 				buddyListVersion;
	/**
	 * Declared as an ArrayList of Integer, so setBlockedUserId accepts only ArrayList instances
	 * and getBlockedUserId returns the same reference it stored.
	 */
	@ProtoMember(3)
	private ArrayList<Integer>	blockedUserId;
	@Override
	public String toString()
	{
		return "RemoveFromBlacklistV5RspArgs [statusCode=" + statusCode + ", buddyListVersion=" + buddyListVersion + ", blockedUserId=" + blockedUserId + "]";
	}
	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getBuddyListVersion()
	{
		return buddyListVersion;
	}

	public void setBuddyListVersion(String buddyListVersion)
	{
		this.buddyListVersion = buddyListVersion;
	}

	public ArrayList<Integer> getBlockedUserId()
	{
		return blockedUserId;
	}

	public void setBlockedUserId(ArrayList<Integer> blockedUserId)
	{
		this.blockedUserId = blockedUserId;
	}

	

}
