package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by SendCommentReqArgsBuilder; each field id is its wire field number.
 */
public class SendCommentReqArgs extends ProtoEntity {

    @Field(id = 1)
    private long infoId;

    @Field(id = 2)
    private String commentUserId;

    @Field(id = 3)
    private String commentedUserId;

    @Field(id = 4)
    private String commentText;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentedUserId() {
        return commentedUserId;
    }

    public void setCommentedUserId(String commentedUserId) {
        this.commentedUserId = commentedUserId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
