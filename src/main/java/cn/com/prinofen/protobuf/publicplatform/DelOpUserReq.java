/*
 * Same shape as AddOpUserReq: one int contactSid under @ProtoMember 1 with a plain getter and
 * setter, 0 until set.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DelOpUserReq extends ProtoEntity{

    public int getContactSid(){
        return contactSid;
    }

    public void setContactSid(int contactSid){
        this.contactSid = contactSid;
    }
    
    /** 公号sid */
    @ProtoMember(1)
    private int contactSid;
}
