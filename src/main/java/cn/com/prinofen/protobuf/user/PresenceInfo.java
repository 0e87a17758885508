package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the presenceinfos list of ContactOnlineStatusNotifyV5ReqArgs.
 */
public class PresenceInfo extends ProtoEntity {

	@ProtoMember(1)
	private String smsOnlineStatus;

	@ProtoMember(2)
	private int userId;

	@ProtoMember(3)
	private String base;

	@Override
	public String toString() {
		return "PresenceInfo [smsOnlineStatus=" + smsOnlineStatus + ", userId=" + userId
				+ ", base=" + base + "]";
	}

	public String getSmsOnlineStatus() {
		return smsOnlineStatus;
	}

	public void setSmsOnlineStatus(String smsOnlineStatus) {
		this.smsOnlineStatus = smsOnlineStatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}
}
