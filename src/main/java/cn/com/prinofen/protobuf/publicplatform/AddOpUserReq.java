/*
 * Wraps one int contact sid as @ProtoMember 1 in a ProtoEntity request body, and the value stays 0
 * until setContactSid runs.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddOpUserReq extends ProtoEntity{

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
