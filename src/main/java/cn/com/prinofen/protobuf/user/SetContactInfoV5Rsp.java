/*
 * Holds the server's per-contact result for a contact-settings update. It echoes userId and the
 * settings fields and adds statusCode at index 7, so attention sits at index 8 rather than the 7
 * it has in SetContactInfoV5Req. Instances travel in the contacts list of SetContactInfoV5RspArgs.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SetContactInfoV5Rsp extends ProtoEntity {

    /**
     * 联系人ID
     */
    @ProtoMember(1)
    private int userId = -1;

    /**
     * 本地名
     */
    @ProtoMember(2)
    private String localName;

    /**
     * 上线提醒 0不提醒，1提醒，-1无效
     */
    @ProtoMember(3)
    private int onlineNotify = -1;

    @ProtoMember(4)
    private String feikeReadVersion;

    /**
     * 权限设置 见SetContactPermission
     */
    @ProtoMember(5)
    private String permission;

    /**
     * 联系人所属分组，多个用**分割 格式组ID:0:组内排序位置
     */
    @ProtoMember(6)
    private String buddyLists;

    /**
     * 状态码 0：添加失败，1：添加成功，2：重新发送邀请
     */
    @ProtoMember(7)
    private int statusCode = -1;

    /**
     * Index 8 here versus 7 in the request, so code copying values between the two classes must go
     * by field name, not by index.
     */
    @ProtoMember(8)
    private String attention;

    @Override
    public String toString() {
        // Prints only userId and attention, so a list of these inside
        // SetContactInfoV5RspArgs.toString shows, for example, [SetContactInfoV5Rsp [userId = 42 ,
        // attention=1]] and none of the other fields.
        return "SetContactInfoV5Rsp [userId = " + userId + " , attention=" + attention + "]";
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public int getOnlineNotify() {
        return onlineNotify;
    }

    public void setOnlineNotify(int onlineNotify) {
        this.onlineNotify = onlineNotify;
    }

    public String getFeikeReadVersion() {
        return feikeReadVersion;
    }

    public void setFeikeReadVersion(String feikeReadVersion) {
        this.feikeReadVersion = feikeReadVersion;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getBuddyLists() {
        return buddyLists;
    }

    public void setBuddyLists(String buddyLists) {
        this.buddyLists = buddyLists;
    }

    /**
     * Returns -1 if setStatusCode was never called, which is none of the documented codes 0, 1 or
     * 2.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
