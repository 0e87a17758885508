/*
 * Reply to a member's handling of a group invitation: a statusCode, the URI of the group concerned
 * and an action string, tagged @ProtoMember 1 to 3. The constants name the codes this status is
 * compared with: 200 for success, then 400, 404, 409, 416, 434, 437, 438, 439, 440 and 500.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 *成员处理邀请
 */
public class PGHandleInviteJoinGroupV5RspArgs extends ProtoEntity {
    /**
     * 处理同意加入群成功
     */
    public static final int CG_VALUE_OK = 200;
    /**
     * b）请求错误
     */
    public static final int CG_VALUE_FORMAT_ERROR = 400;

    /**
     * 定制不存在的情况
     */
    public static final int CG_VALUE_NOT_PRINOFEN_USER = 404;
    /**
     * 申请达到上限发人群用户操作达到的配额上限定制
     */
    public static final int CG_VALUE_REACH_LIMIT = 409;
    /**
     * 请求者已经是群成员
     */
    public static final int CG_VALUE_REQUEST_IS_GROUP_MEMBER = 434;
    /**
     * 申请达到上限管理人数达到的配额上限定制
     */
    public static final int CG_VALUE_REQUEST_JOIN_NUMBER_UPLIMIT = 437;
    /**
     * 服务器内部错误
     */
    public static final int CG_VALUE_SERVER_INNER_ERROR = 500;

    /**
     * 邀请人没有被邀请该过群
     */
    public static final int CG_VALUE_NOT_INVITED = 438;

    /**
     * 不是好友
     */
    public static final int CG_VALUE_NOT_FRIEND = 440;

    /**
     * 用户没有在该服务平台开户
     */
    public static final int CG_VALUE_NOT_OPEN_PRINOFEN_SERVER = 439;
    /**
     * 群已被冻结
     */
    public final static int CG_VALUE_HIGH_GROUP_FREEZE = 416;

    /**
     * Defaults to 0 when unset, which matches none of the constants declared above.
     */
    @ProtoMember(1)
    private int statusCode;

    //邀请加群群组的URI
    @ProtoMember(2)
    private String groupUri;

    /**
     * No action codes are defined in this class; the value is an uninterpreted String.
     */
    @ProtoMember(3)
    private String action;


    /**
     * 404 and 437 also appear in PGInviteJoinGroupV5RspArgs under different names, so read this
     * reply's code against this class's constants.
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
