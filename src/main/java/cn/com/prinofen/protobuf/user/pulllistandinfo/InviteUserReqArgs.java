/*
 * Carries an invite request: a description text, the contacts to invite and a CertificationReqArgs
 * verification block.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import cn.com.prinofen.protobuf.account.CertificationReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class InviteUserReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String inviteDesc;
    /**
     * Contacts to invite; null until setContacts is called.
     */
    @ProtoMember(2)
    private List<Contact> contacts;

    @ProtoMember(3)
    private CertificationReqArgs verfication;

    public String getInviteDesc() {
        return inviteDesc;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Paired with getVerfication in InviteUserRspArgs, which returns CertificationRspArgs instead
     * of the request type.
     */
    public CertificationReqArgs getVerfication() {
        return verfication;
    }

    public void setVerfication(CertificationReqArgs verfication) {
        this.verfication = verfication;
    }

}
