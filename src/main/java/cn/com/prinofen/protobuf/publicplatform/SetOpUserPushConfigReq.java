/*
 * Request body for a public account's push setting: the account userid under member 1, an on/off
 * flag under member 2 and an int channel value in accountType under member 3.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 公共号 推送 信息设置
 *
 */
public class SetOpUserPushConfigReq extends ProtoEntity{

    public int getContactUserid(){
        return contactUserid;
    }

    public void setContactUserid(int contactUserid){
        this.contactUserid = contactUserid;
    }

    /**
     * Here isOpen is a boolean and defaults to false, unlike the int isOpen in SetGetPositionReq.
     */
    public boolean getIsOpen(){
        return isOpen;
    }

    public void setIsOpen(boolean isOpen){
        this.isOpen = isOpen;
    }

    public int getAccountType(){
        return accountType;
    }

    public void setAccountType(int accountType){
        this.accountType = accountType;
    }

    /*公众号userid*/
    @ProtoMember(1)
    private int contactUserid;
    
    /*是否开启或关闭*/
    @ProtoMember(2)
    private boolean isOpen;
    
    /*开通渠道*/
    @ProtoMember(3)
    private int accountType;

}
