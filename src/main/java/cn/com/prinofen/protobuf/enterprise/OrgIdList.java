/*
 * Wraps one enterprise orgId as tag 1 and declares no getter or setter for it.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OrgIdList extends ProtoEntity
{
	/** OrgId**/
	@ProtoMember(1)
	private long orgId;
}
