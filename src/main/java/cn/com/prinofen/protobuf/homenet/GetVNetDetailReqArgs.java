/*
 * Request for one KV network's details, which names the network by string id in member 1 and
 * carries an int refresh flag in member 2.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取KV网信息
 */
public class GetVNetDetailReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String vnetId;
    /**
     * A plain int with no range check; it reads 0 until set.
     */
    @ProtoMember(2)
    private int isrefresh;

    public String getVnetId() {
        return vnetId;
    }

    public void setVnetId(String vnetId) {
        this.vnetId = vnetId;
    }

    public int getIsrefresh() {
        return isrefresh;
    }

    public void setIsrefresh(int isrefresh) {
        this.isrefresh = isrefresh;
    }

}
