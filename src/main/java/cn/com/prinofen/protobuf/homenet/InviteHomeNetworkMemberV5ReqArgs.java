/*
 * Request inviting one home-network member, named by a string that holds either a mobile number or
 * a user SID; it has the same shape as the delete request.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class InviteHomeNetworkMemberV5ReqArgs extends ProtoEntity {

    /**
     * 成员手机号/用户SID
     */
    @ProtoMember(1)
    private String mobileorsid;

    public String getMobileorsid() {
        return mobileorsid;
    }

    public void setMobileorsid(String mobileorsid) {
        this.mobileorsid = mobileorsid;
    }

}
