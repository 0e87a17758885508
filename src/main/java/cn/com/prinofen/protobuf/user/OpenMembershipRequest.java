/*
 * Carries a single int svcId as ProtoMember 1 of a ProtoEntity, with a getter, a setter and
 * toString.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OpenMembershipRequest extends ProtoEntity
{

	@ProtoMember(1)
	private int	svcId;

	public int getSvcId()
	{
		return svcId;
	}

	public void setSvcId(int svcId)
	{
		this.svcId = svcId;
	}

	@Override
	public String toString()
	{
		return "OpenMembershipRequest [svcId=" + svcId + "]";
	}
	
}
