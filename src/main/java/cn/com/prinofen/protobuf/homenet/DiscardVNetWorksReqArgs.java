/*
 * Request listing the KV network ids to dissolve in one call, as a list of strings in member 1.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 解散KV网
 * (1.为发起方解散KV网；2.如果此member已经是第二次加入这个Vnet，服务端硬删除这条KV网对应记录，不再接收此KV网短信)
 */
public class DiscardVNetWorksReqArgs extends ProtoEntity {
    /**
     * The setter keeps the caller's list rather than a copy, so later changes to that list show
     * through the getter.
     */
    @ProtoMember(1)
    private List<String> vnetIdList;

    public List<String> getVnetIdList() {
        return vnetIdList;
    }

    public void setVnetIdList(List<String> vnetIdList) {
        this.vnetIdList = vnetIdList;
    }
}
