/*
 * Wraps one short service id, @ProtoMember 1, in a ProtoEntity subclass; an int such as 40000 must
 * be cast first and becomes -25536.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UnSubscribeServiceReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private short serviceId;

	public short getServiceId() {
		return this.serviceId;
	}

	public void setServiceId(short serviceId) {
		this.serviceId = serviceId;
	}
}
