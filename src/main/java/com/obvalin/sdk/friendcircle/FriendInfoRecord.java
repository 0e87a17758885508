package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * Protocol body converted by FriendInfoRecordBuilder; each field id is its wire field number.
 */
public class FriendInfoRecord extends ProtoEntity {

    @Field(id = 1)
    private long infoId;

    @Field(id = 2)
    private String content;

    @Field(id = 3)
    private String userId;

    @Field(id = 4)
    private Date publishDate;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
}
