/*
 * Request body for a slice of the user's public-account list: the list version under member 1, how
 * many entries to ask for under member 2 and the sid to start from under member 3.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 请求用户公号列表请求数据
 *
 */
public class GetOPContactListReq extends ProtoEntity{

    /**
     * count and beginSid are plain ints with no range check, so 0 or negative values are stored as
     * given.
     */
    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public int getBeginSid(){
        return beginSid;
    }

    public void setBeginSid(int beginSid){
        this.beginSid = beginSid;
    }

    public long getOpContactListVersion(){
        return opContactListVersion;
    }

    public void setOpContactListVersion(long opContactListVersion){
        this.opContactListVersion = opContactListVersion;
    }

    /** 公号列表版本号 */
    @ProtoMember(1)
    private long opContactListVersion;

    /** 请求个数 */
    @ProtoMember(2)
    private int count;

    /** 开始Sid */
    @ProtoMember(3)
    private int beginSid;

    @Override
    public String toString(){
        return "GetOPContactListReq [opContactListVersion=" + opContactListVersion + ", count=" + count
                + ", beginSid=" + beginSid + "]";
    }
}
