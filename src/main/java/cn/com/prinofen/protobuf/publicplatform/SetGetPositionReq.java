/*
 * Request body that sets whether a public account, given by its int userid under member 1, may get
 * the user's location reports, with isOpen under member 2 held as an int rather than a boolean.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 公共号是否获取地理位置上报信息
 *
 */
public class SetGetPositionReq extends ProtoEntity{

    public int getContactUserid(){
        return contactUserid;
    }

    public void setContactUserid(int contactUserid){
        this.contactUserid = contactUserid;
    }

    public int getIsOpen(){
        return isOpen;
    }

    public void setIsOpen(int isOpen){
        this.isOpen = isOpen;
    }

    /*公众号userid*/
    @ProtoMember(1)
    private int contactUserid;
    
    /*是否允许上报地址*/
    @ProtoMember(2)
    private int isOpen;

}
