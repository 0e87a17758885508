/*
 * A ProtoEntity with no fields of its own; only toString is overridden.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class GetPersonalOfflineNotifyReq extends ProtoEntity
{


	@Override
	public String toString()
	{
		return "GetPersonalOfflineNotify []";
	}

}
