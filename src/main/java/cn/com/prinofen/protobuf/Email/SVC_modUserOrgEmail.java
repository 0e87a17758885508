/*
 * A four-member serializable request whose only member flagged required is userId; the other three
 * are optional, with the two ints starting at -1 and the string at null.
 */
package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SVC_modUserOrgEmail extends ProtoEntity {

    public SVC_modUserOrgEmail(){};
    
    /**
     * Has no preset value, so a request built without calling setUserId carries 0 here.
     */
    @ProtoMember(required=true, value=1)
    private int userId;
    
    @ProtoMember(2)
    private int emailOpen = -1;
    
    @ProtoMember(3)
    private int notifySwitch = -1;
    
    /**
     * Starts null, and toString prints it as the text 'null', e.g. a fresh request given userId 7
     * shows 'userId=7, emailOpen=-1, notifySwitch=-1, emailPwd=null'.
     */
    @ProtoMember(4)
    private String emailPwd = null;
    
    @Override
    public String toString() {

        return "SVC_modUserOrgEmail [userId=" + userId + ", emailOpen=" + emailOpen + ", notifySwitch="
                + notifySwitch + ", emailPwd=" + emailPwd +"]";
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getEmailPwd() {
        return emailPwd;
    }

    public void setEmailPwd(String emailPwd) {
        this.emailPwd = emailPwd;
    }

}
