/*
 * Carries a list of PresenceInfo entries as @ProtoMember 1 and also implements Serializable.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.io.Serializable;
import java.util.List;

public class ContactOnlineStatusNotifyV5ReqArgs extends ProtoEntity implements Serializable {

	/**
	 * Fixing this at 1L gives Java serialization a stable id instead of one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	@ProtoMember(1)
	private List<PresenceInfo> presenceinfos;

	public List<PresenceInfo> getPresenceinfos() {
		return presenceinfos;
	}

	public void setPresenceinfos(List<PresenceInfo> presenceinfos) {
		this.presenceinfos = presenceinfos;
	}
}
