/*
 * Request holding the ids of the KV networks to leave, packed into one string rather than a list.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 退订KV网
 */
public class ExitVNetWorksReqArgs extends ProtoEntity {
    /**
     * 退订KV网的vnetId，多个用;分隔；网页一次只可退订一个KV网
     */
    @ProtoMember(1)
    private String vNetIds;

    /**
     * No splitting happens here: a value such as a;b is stored and returned whole, and the
     * receiver must separate the ids.
     */
    public String getvNetIds() {
        return vNetIds;
    }

    public void setvNetIds(String vNetIds) {
        this.vNetIds = vNetIds;
    }
}
