/*
 * Wraps one int, onlineStatus, as @ProtoMember 1. Its toString prints only onlineStatus=<value>,
 * for example onlineStatus=0 when the field was never set.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ContactBaseInfo extends ProtoEntity {
	
	@ProtoMember(1)
	private int onlineStatus;
	
	@Override
	public String toString()
	{
		return "onlineStatus=" + onlineStatus;
	}
	
	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
}
