/*
 * Request inviting several people into one KV network, giving the target network id as a string
 * and the invitees as a list of Long values.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * KV网邀请成员
 */
public class InviteJoinVNetReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private String targetVnetId;
    /**
     * Invitees are numbers, unlike the string mobileorsid of the home-network invite, so each
     * entry must fit a long; the list is kept by reference.
     */
    @ProtoMember(2)
    private List<Long> mobileorsidList;

    public String getTargetVnetId() {
        return targetVnetId;
    }

    public void setTargetVnetId(String targetVnetId) {
        this.targetVnetId = targetVnetId;
    }

    public List<Long> getMobileorsidList() {
        return mobileorsidList;
    }

    public void setMobileorsidList(List<Long> mobileorsidList) {
        this.mobileorsidList = mobileorsidList;
    }
}
