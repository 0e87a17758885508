package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 30114, answering SSGetAllTimerScheduleSmsV5ReqArgs.
 */
public class SSGetAllTimerScheduleSmsV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<ScheduleSmsArgs> scheduleSms;

	@Override
	public String toString() {
		return "SSGetAllTimerScheduleSmsV5RspArgs [statusCode=" + statusCode
				+ ", scheduleSms=" + scheduleSms + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<ScheduleSmsArgs> getScheduleSms() {
		return scheduleSms;
	}

	public void setScheduleSms(List<ScheduleSmsArgs> scheduleSms) {
		this.scheduleSms = scheduleSms;
	}
}
