package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90220, which the server pushes and the client does not answer.
 */
public class BNUpdateEndpointReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<BNChangedEndpoint> changedEndpointList;

	@ProtoMember(2)
	private List<BNEndpoint> endpointList;

	@Override
	public String toString() {
		return "BNUpdateEndpointReqArgs [changedEndpointList=" + changedEndpointList
				+ ", endpointList=" + endpointList + "]";
	}

	public List<BNChangedEndpoint> getChangedEndpointList() {
		return changedEndpointList;
	}

	public void setChangedEndpointList(List<BNChangedEndpoint> changedEndpointList) {
		this.changedEndpointList = changedEndpointList;
	}

	public List<BNEndpoint> getEndpointList() {
		return endpointList;
	}

	public void setEndpointList(List<BNEndpoint> endpointList) {
		this.endpointList = endpointList;
	}
}
