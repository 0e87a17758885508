package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Same tags and types as ntf_emailRead: userId on 1, emailAccount on 2. It declares no
 * constructor, so only Java's implicit no-argument one exists.
 */
public class SVC_setEmailRead extends ProtoEntity {
    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String emailAccount;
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
    @Override
    public String toString() {

        return "SVC_setEmailRead [userId=" + userId + ", emailAccount=" + emailAccount + "]";
    }
}
