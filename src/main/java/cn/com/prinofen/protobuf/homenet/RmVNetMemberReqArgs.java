/*
 * Request removing members from one KV network. It holds the same two fields as
 * InviteJoinVNetReqArgs, but here the list is member 1 and the target id is member 2.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * KV网移除成员
 */
public class RmVNetMemberReqArgs extends ProtoEntity {
    /**
     * The members to remove are Long values held by reference; an empty list is stored as it is.
     */
    @ProtoMember(1)
    private List<Long> mobileorsidList;
    @ProtoMember(2)
    private String targetVnetId;

    public List<Long> getMobileorsidList() {
        return mobileorsidList;
    }

    public void setMobileorsidList(List<Long> mobileorsidList) {
        this.mobileorsidList = mobileorsidList;
    }

    public String getTargetVnetId() {
        return targetVnetId;
    }

    public void setTargetVnetId(String targetVnetId) {
        this.targetVnetId = targetVnetId;
    }
}
