package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 90214; the server answers with SSGetAllTimerScheduleSmsDetailsV5RspArgs.
 */
public class SSGetAllTimerScheduleSmsDetailsV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<String> ids;

	@Override
	public String toString() {
		return "SSGetAllTimerScheduleSmsDetailsV5ReqArgs [ids=" + ids + "]";
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
