/*
 * Answers a kick request as a ProtoEntity holding an int status code and a list of endpoint
 * results. statusCode reads 0 when never set. The list is stored and returned by reference, so
 * edits to a returned list change this object.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class KickEndpointRspArgs extends ProtoEntity {
    @ProtoMember(1)
    private int statusCode;
    
    @ProtoMember(2)
    private List<KickEndpointRspArgsEndpoint> endpointList;

    public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<KickEndpointRspArgsEndpoint> getEndpointList() {
		return endpointList;
	}

	public void setEndpointList(List<KickEndpointRspArgsEndpoint> endpointList) {
		this.endpointList = endpointList;
	}

	@Override
	public String toString() {
		return "KickEndpointRspArgs [statusCode=" + statusCode
				+ ", endpointList=" + endpointList + "]";
	}

}
