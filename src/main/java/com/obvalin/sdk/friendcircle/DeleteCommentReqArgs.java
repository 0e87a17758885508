package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by DeleteCommentReqArgsBuilder; each field id is its wire field number.
 */
public class DeleteCommentReqArgs extends ProtoEntity {

    @Field(id = 1)
    private long commentId;

    @Field(id = 2)
    private String userId;

    @Field(id = 3)
    private long infoId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }
}
