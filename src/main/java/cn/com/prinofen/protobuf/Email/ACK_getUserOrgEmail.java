/*
 * A serializable message of six numbered members, two strings and four ints, filled through
 * setters and read back through getters, with toString giving a one-line dump. Nothing here checks
 * or links the fields: each setter stores its argument as given, and every int starts at 0 and
 * every string at null until set.
 */
package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ACK_getUserOrgEmail extends ProtoEntity {

    public ACK_getUserOrgEmail(){};
   
    /**
     * Member number 1; the numbers 1 to 6 in this class must stay unique and unchanged, since the
     * number, not the field order, names each value in the encoded form.
     */
    @ProtoMember(1)
    private int statusCode;
    
    @ProtoMember(2)
    private String emailAccount;
    
    @ProtoMember(3)
    private int emailOpen;
    
    @ProtoMember(4)
    private String webUrl;
    
    @ProtoMember(5)
    private int notifySwitch;
    
    @ProtoMember(6)
    private int status;
    
    @Override
    public String toString() {

        return "ACK_getUserOrgEmail [statusCode=" + statusCode + ", emailAccount=" + emailAccount + ", emailOpen=" + emailOpen
                + ", webUrl=" + webUrl + ", notifySwitch=" + notifySwitch + ", status=" + status +"]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getEmailAccount() {
        return emailAccount;
    }

    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }

    public int getEmailOpen() {
        return emailOpen;
    }

    public void setEmailOpen(int emailOpen) {
        this.emailOpen = emailOpen;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getNotifySwitch() {
        return notifySwitch;
    }

    public void setNotifySwitch(int notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
