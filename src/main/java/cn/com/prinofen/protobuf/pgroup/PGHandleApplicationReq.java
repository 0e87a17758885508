/*
 * Request entry for handling one application to join a group: the group URI, the applicant's URI,
 * an int approveAdvice and a note holding the application's payload, tagged @ProtoMember 1 to 4.
 * It also declares seven status code constants from 403 to 432, though the class has no status
 * field of its own; PGHandleApplicationRsp carries the matching statusCode.
 * PGHandleApplicationV5ReqArgs sends a list of these entries in one batch.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 *处理入群申请
 */
public class PGHandleApplicationReq extends ProtoEntity{
    /**
     * 群已被关闭
     */
    public final static int CG_VALUE_GROUP_IS_CLOSED = 403;

    /**
     * 被邀请群不存在
     */
    public final static int CG_VALUE_GROUP_ALREADY_EXIT = 404;

    /**
     * 群成员超过上限
     */
    public final static int CG_VALUE_GROUP_MEMBER_FULL = 409;

    /**
     * 用户已被关闭
     */
    public final static int CG_VALUE_GROUP_USER_CLOSED = 410;

    /**
     * 群已被冻结
     */
    public final static int CG_VALUE_GROUP_FREEZE = 416;

    /**
     * 操作者不是管理员
     */
    public final static int CG_VALUE_GROUP_ALREADY_NOT_ADMIN = 431;

    /**
     * 已经处理过该申请
     */
    public final static int CG_VALUE_GROUP_ALREADY_APPROVE = 432;

    /**
     * 群URI
     */
    @ProtoMember(1)
    private String groupUri;

    /**
     * 处理的用户
     */
    @ProtoMember(2)
    private String applyUserUri;
    /**
     * 处理建议
     */
    @ProtoMember(3)
    private int approveAdvice;
    /**
     * 对应申请消息的负载内容
     */
    @ProtoMember(4)
    private String note;


    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getApplyUserUri() {
        return applyUserUri;
    }

    public void setApplyUserUri(String applyUserUri) {
        this.applyUserUri = applyUserUri;
    }

    /**
     * No advice values are defined in this class; an unset field reads 0.
     */
    public int getApproveAdvice() {
        return approveAdvice;
    }

    public void setApproveAdvice(int approveAdvice) {
        this.approveAdvice = approveAdvice;
    }

    public String getNote() {
        return note;
    }

    /**
     * Stores the text as given; nothing here checks it against the original application.
     */
    public void setNote(String note) {
        this.note = note;
    }
}
