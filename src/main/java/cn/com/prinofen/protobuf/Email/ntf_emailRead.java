package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Tag layout matches SVC_setEmailRead: userId on 1, emailAccount on 2. Until set, userId is 0 and
 * emailAccount is null.
 */
public class ntf_emailRead extends ProtoEntity {
    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String emailAccount;

    

    @Override
    public String toString() {

        return "ntf_emailRead [userId=" + userId + ", emailAccount=" + emailAccount + "]";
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
    
    

}
