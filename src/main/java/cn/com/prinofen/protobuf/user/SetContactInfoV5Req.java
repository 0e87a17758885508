/*
 * Carries a request to update one contact's settings. The caller fills userId plus whichever
 * optional fields should change, and each field is tagged with a ProtoMember index. The matching
 * reply type, SetContactInfoV5Rsp, repeats fields 1 to 6 but moves attention to index 8 because
 * its index 7 holds statusCode, so code working across the two classes cannot assume the same
 * indices.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * SetContactList 消息体
 */
public class SetContactInfoV5Req extends ProtoEntity {

    /**
     * 联系人ID 必需，入参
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

    /**
     * Nullable like every String field here; it stays null until setFeikeReadVersion is called.
     */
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
     * 关注标记 0不关注，1关注，-1无效
     */
    @ProtoMember(7)
    private String attention;

    @Override
    public String toString() {
        // Lists all seven fields, and null strings print as "null": an instance with only userId
        // 42 set gives userId=42, localName=null, onlineNotify=-1 and null for the rest.
        return "SetContactInfoV5Req [userId=" + userId + ", localName=" + localName + ", onlineNotify=" + onlineNotify
                + ", feikeReadVersion=" + feikeReadVersion + ", permission=" + permission + ", buddyLists=" + buddyLists
                + " , attention=" + attention + "]";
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

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * The only field marked as required; it reads -1 until this setter is called.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

}
