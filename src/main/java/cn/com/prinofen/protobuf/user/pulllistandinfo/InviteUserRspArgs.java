/*
 * Carries the reply to an invite: a status code, the contacts list and a CertificationRspArgs
 * verification block. It mirrors InviteUserReqArgs, with statusCode at index 1 where the request
 * has its description.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import cn.com.prinofen.protobuf.account.CertificationRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class InviteUserRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;
    @ProtoMember(2)
    private List<Contact> contacts;

    @ProtoMember(3)
    private CertificationRspArgs verfication;

    /**
     * Defaults to 0 when never set, and this class defines no status constants.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public CertificationRspArgs getVerfication() {
        return verfication;
    }

    public void setVerfication(CertificationRspArgs verfication) {
        this.verfication = verfication;
    }

}
