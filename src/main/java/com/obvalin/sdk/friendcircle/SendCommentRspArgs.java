package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * Protocol body converted by SendCommentRspArgsBuilder; each field id is its wire field number.
 */
public class SendCommentRspArgs extends ProtoEntity {

    @Field(id = 1)
    private long commentId;

    @Field(id = 2)
    private Date commentTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public Date getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }
}
