/*
 * Request to create or join KV networks, naming them by a list of string ids in member 1; the
 * setter keeps the caller's list, not a copy.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 新建/加入KV网
 */
public class JoinVNetsReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private List<String> vnetIds;

    public List<String> getVnetIds() {
        return vnetIds;
    }

    public void setVnetIds(List<String> vnetIds) {
        this.vnetIds = vnetIds;
    }
}
