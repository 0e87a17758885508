/*
 * Request for the home-network list that carries one int refresh flag as member 1.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetHomeNetworkListV5ReqArgs extends ProtoEntity {
    /**
     * 是否刷新
     */
    @ProtoMember(1)
    private int isrefresh;

    /**
     * Nothing limits the flag to 0 or 1, and it reads 0 until set.
     */
    public int getIsrefresh() {
        return isrefresh;
    }

    public void setIsrefresh(int isrefresh) {
        this.isrefresh = isrefresh;
    }
}
