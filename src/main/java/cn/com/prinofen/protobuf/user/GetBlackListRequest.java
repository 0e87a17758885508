/*
 * Sends a single long blackListVersion as ProtoMember 1 of a ProtoEntity.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetBlackListRequest extends ProtoEntity
{

	/**
	 * Reads 0 when setBlackListVersion is never called.
	 */
	@ProtoMember(1)
	private long	blackListVersion;

	@Override
	public String toString()
	{
		return "GetBlackListRequest[blackListVersion=" + blackListVersion + "]";
	}

	public long getBlackListVersion()
	{
		return blackListVersion;
	}

	public void setBlackListVersion(long blackListVersion)
	{
		this.blackListVersion = blackListVersion;
	}
	
}
