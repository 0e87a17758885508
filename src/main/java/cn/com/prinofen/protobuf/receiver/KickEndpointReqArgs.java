/*
 * Wraps a single list of endpoints as member 1 of a ProtoEntity. The list is kept by reference,
 * and toString prints it through each element's own toString.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class KickEndpointReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private List<KickEndpointReqArgsEndpoint> endpointList;

    public List<KickEndpointReqArgsEndpoint> getEndpointList() {
        return endpointList;
    }

    public void setEndpointList(List<KickEndpointReqArgsEndpoint> endpointList) {
        this.endpointList = endpointList;
    }

    @Override
    public String toString() {
        return "KickEndpointReqArgs [endpointList=" + endpointList + "]";
    }
}
