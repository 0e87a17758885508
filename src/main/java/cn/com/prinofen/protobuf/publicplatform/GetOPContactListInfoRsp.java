/*
 * Response body for a page of the user's public-account list, holding a status code, the list
 * version, the list entries, the last sid of the request and an int flag on whether the client
 * should pull the list. These values are tagged @ProtoMember 1 to 5 in declaration order.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 公号列表信息回执信息
 *
 */
public class GetOPContactListInfoRsp extends ProtoEntity{

    public int getStatusCode(){
        return statusCode;
    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    public long getOpContactListVersion(){
        return opContactListVersion;
    }

    public void setOpContactListVersion(long opContactListVersion){
        this.opContactListVersion = opContactListVersion;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object,
     * and it is null when never set.
     */
    public List<OpContactListInfo> getOpContactInfo(){
        return opContactInfo;
    }

    public void setOpContactInfo(List<OpContactListInfo> opContactInfo){
        this.opContactInfo = opContactInfo;
    }

    public int getEndSid(){
        return endSid;
    }

    public void setEndSid(int endSid){
        this.endSid = endSid;
    }

    /**
     * The flag is stored as an int, so the type does not limit it to 0 and 1, and nothing here
     * interprets it.
     */
    public int getUnPullFlag(){
        return unPullFlag;
    }

    public void setUnPullFlag(int unPullFlag){
        this.unPullFlag = unPullFlag;
    }

    /** 消息回执码 */
    @ProtoMember(1)
    private int statusCode;

    /** 公号Version */
    @ProtoMember(2)
    private long opContactListVersion;

    /** 公号列表信息 */
    @ProtoMember(3)
    private List<OpContactListInfo> opContactInfo;

    /** request 最后一个 sid */
    @ProtoMember(4)
    private int endSid;

    /** 终端是否应该拉取公号列表(OpContactListInfo)信息 */
    @ProtoMember(5)
    private int unPullFlag;

    @Override
    public String toString(){
        // The list is appended through its own toString, or as null when it was never set.
        return "GetOPContactListInfoRsp [statusCode=" + statusCode + ", opContactListVersion=" + opContactListVersion
                + ", opContactInfo=" + opContactInfo + ", endSid=" + endSid + ", unPullFlag=" + unPullFlag + "]";
    }
}
