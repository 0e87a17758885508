/*
 * Wraps the reply to a contact-settings update: an overall status code, the server's contact list
 * version and one SetContactInfoV5Rsp per contact.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * SetContactList返回 消息体
 */
public class SetContactInfoV5RspArgs extends ProtoEntity {

    /**
     * 状态码
     */
    @ProtoMember(1)
    private int statusCode;

    /**
     * 当前服务器版本号
     */
    @ProtoMember(2)
    private String contactListVersion;

    /**
     * 联系人信息
     */
    @ProtoMember(3)
    private List<SetContactInfoV5Rsp> contacts;

    @Override
    public String toString() {
        // Nested contacts print through SetContactInfoV5Rsp.toString, so only their userId and
        // attention appear.
        return "SetContactInfoV5RspArgs [statusCode=" + statusCode + ", contactListVersion=" + contactListVersion
                + ", contacts=" + contacts + "]";
    }

    /**
     * Defaults to 0 when unset, unlike the per-contact statusCode in SetContactInfoV5Rsp, which
     * defaults to -1.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContactListVersion() {
        return contactListVersion;
    }

    public void setContactListVersion(String contactListVersion) {
        this.contactListVersion = contactListVersion;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<SetContactInfoV5Rsp> getContacts() {
        return contacts;
    }

    public void setContacts(List<SetContactInfoV5Rsp> contacts) {
        this.contacts = contacts;
    }
}
