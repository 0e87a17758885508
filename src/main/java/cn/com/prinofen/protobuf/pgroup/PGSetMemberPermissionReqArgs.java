/*
 * Request setting one member's permission level in a group: group URI, member URI and an int
 * permission, tagged @ProtoMember 1 to 3. The reply, PGSetMemberPermissionRspArgs, holds the same
 * three values plus a status code.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 设置成员权限
 *
 * 认证，数据通信方式：命令
 */
public class PGSetMemberPermissionReqArgs extends ProtoEntity{
    /**
     * 群的uri
     * urn:sipg/{ GroupURI }
     */
    @ProtoMember(1)
    private String groupUri;

    /**
     * 成员的uri格式
     * urn:uuid:{ MemberURI }
     */
    @ProtoMember(2)
    private String memberUri;

    /**
     * 限制权限等级，可能的值为：
     * 0 – 撤销所有权限
     * 1 – 参与权限
     * 4 – 聊天发言
     * 16– 加群
     * 可以分别设置任意级别权限，但是要互斥
     */
    @ProtoMember(3)
    private int permission;


    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getMemberUri() {
        return memberUri;
    }

    public void setMemberUri(String memberUri) {
        this.memberUri = memberUri;
    }

    /**
     * An unset permission reads 0, the level the field comment lists as revoking all permissions.
     */
    public int getPermission() {
        return permission;
    }

    /**
     * Stores any int without checking it against the listed levels; the nonzero ones, 1, 4 and 16,
     * are binary 1, 100 and 10000.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return "PGSetMemberPermissionReqArgs [groupUri=" + groupUri + ", memberUri=" + memberUri + ", permission=" + permission + "]";
    }

}
