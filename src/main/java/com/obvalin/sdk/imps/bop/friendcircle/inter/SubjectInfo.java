package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * A friend-circle entry with its praises and comments; the content is text or rich.
 */
public class SubjectInfo implements Parcelable {
    private long infoId;
    private String userId;
    private Date publishDate;
    private int infoType;
    private FriendCircleContent content;
    private List<String> praiseContactId;
    private List<CommentInfo> commentList;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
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

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public FriendCircleContent getContent() {
        return content;
    }

    public void setContent(TextMessageContent content) {
        this.content = content;
    }

    public void setContent(RichMessageContent content) {
        this.content = content;
    }

    public List<String> getPraiseContactId() {
        return praiseContactId;
    }

    public void setPraiseContactId(List<String> praiseContactId) {
        this.praiseContactId = praiseContactId;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(infoId);
        dest.writeString(userId);
        dest.writeLong(publishDate == null ? Long.MIN_VALUE : publishDate.getTime());
        dest.writeInt(infoType);
        dest.writeValue(content);
        dest.writeStringList(praiseContactId);
        dest.writeList(commentList);
    }

    public static final Parcelable.Creator<SubjectInfo> CREATOR = new Parcelable.Creator<SubjectInfo>() {

        @Override
        public SubjectInfo createFromParcel(Parcel source) {
            SubjectInfo args = new SubjectInfo();
            args.infoId = source.readLong();
            args.userId = source.readString();
            long publishDate_ = source.readLong();
            args.publishDate = publishDate_ == Long.MIN_VALUE ? null : new Date(publishDate_);
            args.infoType = source.readInt();
            args.content = (FriendCircleContent) source.readValue(FriendCircleContent.class.getClassLoader());
            args.praiseContactId = source.createStringArrayList();
            args.commentList = source.readArrayList(CommentInfo.class.getClassLoader());
            return args;
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };
}
