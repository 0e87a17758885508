package com.obvalin.sdk.imps.bop.friendcircle.dao;

import java.util.List;

/**
 * One row of the friend-circle theme table; the content is the json of a ContentData, the praise the praisers joined with ';'.
 */
public class FriendCircleThemeData {
    private long themeId;
    private String content;
    private int publishType;
    private String publisherId;
    private String praise;
    private String publishTime;
    private List<com.obvalin.sdk.imps.bop.friendcircle.inter.CommentInfo> commentList;

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public List<com.obvalin.sdk.imps.bop.friendcircle.inter.CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<com.obvalin.sdk.imps.bop.friendcircle.inter.CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
