/*
 * A three-member serializable reply with plain accessors; unlike the lookup reply, its two switch
 * fields start at -1 rather than 0.
 */
package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ACK_modUserOrgEmail extends ProtoEntity {

    public ACK_modUserOrgEmail(){};
    
    @ProtoMember(1)
    private int statusCode;
    
    /**
     * Starts at -1, so a reply built without calling setEmailOpen reports -1 from getEmailOpen,
     * and a fresh instance's toString shows 'emailOpen=-1, notifySwitch=-1'.
     */
    @ProtoMember(2)
    private int emailOpen = -1;
    
    @ProtoMember(3)
    private int notifySwitch = -1;
    
    @Override
    public String toString() {

        return "ACK_modUserOrgEmail [statusCode=" + statusCode + ", emailOpen=" + emailOpen + ", notifySwitch=" + notifySwitch + "]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getEmailOpen() {
        return emailOpen;
    }

    public void setEmailOpen(int emailOpen) {
        this.emailOpen = emailOpen;
    }

    public int getNotifySwitch() {
        return notifySwitch;
    }

    public void setNotifySwitch(int notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

}
