package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the receiver list of ScheduleSmsNewArgs.
 */
public class RespReceiverArgs extends ProtoEntity {

	@ProtoMember(1)
	private String displayName;

	@ProtoMember(2)
	private int status;

	@ProtoMember(3)
	private String uri;

	@Override
	public String toString() {
		return "RespReceiverArgs [displayName=" + displayName + ", status=" + status + ", uri=" + uri + "]";
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
