/*
 * Holds the data of a notification about refused group invitations: a group id and a list of
 * RefuseInviteJoinGroupNtfItem entries, with plain getters and setters and no validation.
 */
package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * 推送拒绝邀请加入群主通知
 *
 */
public class RefuseInviteJoinGroupNtfArgs extends ProtoEntity {

    /**
     * Field number 1; its builder reads it from tag 10 and writes it only when non-null.
     */
    @Field(id = 1)
    private String groupId;

    /**
     * Field number 2, repeated; the builder appends one item per tag-18 record and creates the
     * list on first use, so it stays null when no item arrived.
     */
    @Field(id = 2)
    private List<RefuseInviteJoinGroupNtfItem> refuseList;

    /**
     * 获取拒绝邀请加入群主通知数组
     *
     * @return 拒绝邀请加入群主通知数组
     */
    public List<RefuseInviteJoinGroupNtfItem> getRefuseList() {
        return refuseList;
    }

    /**
     * 设置拒绝邀请加入群主通知数组
     *
     * @param refuseList    拒绝邀请加入群主通知数组
     */
    public void setRefuseList(List<RefuseInviteJoinGroupNtfItem> refuseList) {
        this.refuseList = refuseList;
    }

    /**
     * 获取群id
     *
     * @return 群id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 设置群id
     *
     * @param groupId   群id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
