/*
 * Reply to setting a member's permission: status code, group URI, member URI and a permission
 * value, tagged @ProtoMember 1 to 4. Constants name the status codes 400 and 435 to 438.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 设置成员权限
 *
 */
public class PGSetMemberPermissionRspArgs extends ProtoEntity {
    /**
     * 请求错误
     */
    public static final int SC_PG_GROUP_REQUEST_ERROR = 400;

    /**
     * Codes 435 to 438 carry no description beyond their names; 435 and 437 also appear in other
     * classes of this package under different names, so compare by this class's constants.
     */
    public final static int SC_PG_GROUP_MANAGER_COUNT_LIMIT_ = 437;

    public final static int SC_PG_GROUP_MEMBER_HAVE_PERMISSION = 435;

    public final static int SC_PG_GROUP_MEMBER_UPPER_LIMIT_ = 436;

    public final static int SC_PG_GROUP_UPPER_LIMIT_ = 438;
    /**
     * 错误码
     */
    @ProtoMember(1)
    private int statusCode;
    /**
     * 群uri
     */
    @ProtoMember(2)
    private String groupUri;
    /**
     * 成员uri
     */
    @ProtoMember(3)
    private String memberUri;
    /**
     * 成员权限
     */
    @ProtoMember(4)
    private int permission;

    /**
     * Reads 0 when unset, a value none of these constants use.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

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

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        // Prints permission as a decimal int, e.g. 16 for the join level listed in the request
        // class.
        return "PGSetMemberPermissionRspArgs [statusCode=" + statusCode + ", groupUri=" + groupUri + ", memberUri=" + memberUri + ", permission="
                + permission + "]";
    }
}
