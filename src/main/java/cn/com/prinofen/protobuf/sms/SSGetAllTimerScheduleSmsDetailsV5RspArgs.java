package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 90214, answering SSGetAllTimerScheduleSmsDetailsV5ReqArgs.
 */
public class SSGetAllTimerScheduleSmsDetailsV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<ScheduleSmsNewArgs> scheduleSms;

	@Override
	public String toString() {
		return "SSGetAllTimerScheduleSmsDetailsV5RspArgs [statusCode=" + statusCode
				+ ", scheduleSms=" + scheduleSms + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<ScheduleSmsNewArgs> getScheduleSms() {
		return scheduleSms;
	}

	public void setScheduleSms(List<ScheduleSmsNewArgs> scheduleSms) {
		this.scheduleSms = scheduleSms;
	}
}
