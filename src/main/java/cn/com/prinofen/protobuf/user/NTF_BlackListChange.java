/*
 * Carries a long blackListVersion at ProtoMember 1 and a list of BlackListChange entries at
 * ProtoMember 2, with getters, setters and a toString that prints both.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class NTF_BlackListChange extends ProtoEntity
{
	/**
	 * A long, the same type as the blackListVersion field of GetBlackListRequest.
	 */
	@ProtoMember(1)
	private long				blackListVersion;
	@ProtoMember(2)
	private List<BlackListChange>	blackList;

	@Override
	public String toString()
	{
		return "NTF_BlackListChange [blackListVersion=" + blackListVersion + ", blackList=" + blackList + "]";
	}
	
	public long getBlackListVersion()
	{
		return blackListVersion;
	}
	
	public void setBlackListVersion(long blackListVersion)
	{
		this.blackListVersion = blackListVersion;
	}

	public List<BlackListChange> getBlackList()
	{
		return blackList;
	}

	public void setBlackList(List<BlackListChange> blackList)
	{
		this.blackList = blackList;
	}
	
	
	
	
}
