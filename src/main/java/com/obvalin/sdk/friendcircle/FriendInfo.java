package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;
import java.util.List;

/**
 * Protocol body converted by FriendInfoBuilder; each field id is its wire field number.
 */
public class FriendInfo extends ProtoEntity {

    @Field(id = 1)
    private long infoId;

    @Field(id = 2)
    private String content;

    @Field(id = 3)
    private String userId;

    @Field(id = 5)
    private List<String> contactId;

    @Field(id = 4)
    private Date publistDate;

    @Field(id = 6)
    private List<CommentInfo> comments;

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

    public List<String> getContactId() {
        return contactId;
    }

    public void setContactId(List<String> contactId) {
        this.contactId = contactId;
    }

    public Date getPublistDate() {
        return publistDate;
    }

    public void setPublistDate(Date publistDate) {
        this.publistDate = publistDate;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }
}
