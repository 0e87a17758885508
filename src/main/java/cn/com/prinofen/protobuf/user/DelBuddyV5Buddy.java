/*
 * Names one user to delete as a buddy: an int user id at ProtoMember 1 and an int deleteBoth at
 * ProtoMember 2.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DelBuddyV5Buddy extends ProtoEntity
{

	@ProtoMember(1)
	private int	userId;
	@ProtoMember(2)
	private int	deleteBoth	= 0;

	@Override
	public String toString()
	{
		return "DelBuddyV5Buddy [userId=" + userId + ", deleteBoth=" + deleteBoth + "]";
	}

	public void setUserId(int noId)
	{
		this.userId = noId;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setDeleteBoth(int deleteBoth)
	{
		this.deleteBoth = deleteBoth;
	}

	public int getDeleteBoth()
	{
		return deleteBoth;
	}

}
