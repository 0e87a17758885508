/*
 * Request for the user's list of KV networks that carries only an int refresh flag as member 1;
 * the flag is unchecked and reads 0 until set.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 查看KV网列表
 */
public class GetVNetsListReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int isrefresh;

    public int getIsrefresh() {
        return isrefresh;
    }

    public void setIsrefresh(int isrefresh) {
        this.isrefresh = isrefresh;
    }
}
