/*
 * Batch request wrapping a list of PGHandleApplicationReq entries under @ProtoMember(1), so
 * several join applications travel in one message. It also declares nine status code constants
 * between 404 and 439; 404 and 432 reuse numbers that PGHandleApplicationReq names differently, so
 * a code's meaning depends on which class's constants the reader compares against.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 批量处理申请
 */
public class PGHandleApplicationV5ReqArgs extends ProtoEntity {

    /**
     * 已经处理过该请求
     */
    public final static int CG_VALUE_GROUP_INVITE_WORKED = 432;

    /**
     * 被邀请群不存在
     */
    public final static int CG_VALUE_GROUP_NOT_EXSIT = 404;

    /**
     * 不是群成员
     */
    public final static int CG_VALUE_GROUP_INVITER_NOT_GROUPMEMBER = 433;

    /**
     * 非验证模式
     */
    public final static int CG_VALUE_GROUP_VERIFICATION_MODE = 434;

    /**
     * 无管理权限
     */
    public final static int CG_VALUE_GROUP_INVITER_NO_LEGITIMATE = 435;

    /**
     * 群成员数超过群上限
     */
    public final static int CG_VALUE_GROUP_COUNT_LIMIT = 436;

    /**
     * 邀请加入群的人数已满
     */
    public final static int CG_VALUE_GROUP_INVITE_APPROVED = 437;

    /**
     * 不在被邀请列表中
     */
    public final static int CG_VALUE_GROUP_INVITE_FREEZE = 406;

    /**
     * 达到管理人数上限（${ADMIN_COUNT}+1）
     */
    public final static int CG_VALUE_GROUP_INVITER_NOT_ADMIN = 439;


    /**
     * Null by default; an empty list is also accepted, and nothing here checks size or rejects
     * duplicate entries.
     */
    @ProtoMember(1)
    private List<PGHandleApplicationReq> authorizes;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * request.
     */
    public List<PGHandleApplicationReq> getAuthorizes() {
        return authorizes;
    }
    public void setAuthorizes(List<PGHandleApplicationReq> authorizes) {
        this.authorizes = authorizes;
    }
}
