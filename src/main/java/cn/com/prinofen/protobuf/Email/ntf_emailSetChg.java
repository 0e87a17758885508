package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Matches ACK_getUserOrgEmail tag for tag from 2 to 6, but tag 1 holds userId here instead of
 * statusCode. Decoding one message as the other would misread tag 1.
 */
public class ntf_emailSetChg extends ProtoEntity {

    public ntf_emailSetChg(){};
    @ProtoMember(1)
    private int userId;
    
    @ProtoMember(2)
    private String emailAccount;
    
    /**
     * Unlike the mod messages, which start emailOpen and notifySwitch at -1, every int field here
     * starts at Java's default 0.
     */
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

        return "ntf_emailSetChg [userId=" + userId + ", emailAccount=" + emailAccount + ", emailOpen=" + emailOpen
                + ", webUrl=" + webUrl + ", notifySwitch=" + notifySwitch + ", status=" + status +"]";
    }
    /**
     * @return the userId
     */
    public int getUserId() {
        return userId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
    /**
     * @return the emailAccount
     */
    public String getEmailAccount() {
        return emailAccount;
    }
    /**
     * @param emailAccount the emailAccount to set
     */
    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }
    /**
     * @return the emailOpen
     */
    public int getEmailOpen() {
        return emailOpen;
    }
    /**
     * @param emailOpen the emailOpen to set
     */
    public void setEmailOpen(int emailOpen) {
        this.emailOpen = emailOpen;
    }
    /**
     * @return the webUrl
     */
    public String getWebUrl() {
        return webUrl;
    }
    /**
     * @param webUrl the webUrl to set
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    /**
     * @return the notifySwitch
     */
    public int getNotifySwitch() {
        return notifySwitch;
    }
    /**
     * @param notifySwitch the notifySwitch to set
     */
    public void setNotifySwitch(int notifySwitch) {
        this.notifySwitch = notifySwitch;
    }
    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }


}
