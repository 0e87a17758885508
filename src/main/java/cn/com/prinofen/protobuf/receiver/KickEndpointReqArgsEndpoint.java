package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the endpointList list of KickEndpointReqArgs.
 */
public class KickEndpointReqArgsEndpoint extends ProtoEntity {

	@ProtoMember(1)
	private String deviceId;

	@Override
	public String toString() {
		return "KickEndpointReqArgsEndpoint [deviceId=" + deviceId + "]";
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
