package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30114; the server answers with SSGetAllTimerScheduleSmsV5RspArgs.
 */
public class SSGetAllTimerScheduleSmsV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String scheduleSmsListVersion;

	@ProtoMember(2)
	private int listType;

	@Override
	public String toString() {
		return "SSGetAllTimerScheduleSmsV5ReqArgs [scheduleSmsListVersion=" + scheduleSmsListVersion
				+ ", listType=" + listType + "]";
	}

	public String getScheduleSmsListVersion() {
		return scheduleSmsListVersion;
	}

	public void setScheduleSmsListVersion(String scheduleSmsListVersion) {
		this.scheduleSmsListVersion = scheduleSmsListVersion;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
}
