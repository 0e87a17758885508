package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A comment on a friend-circle entry.
 */
public class CommentInfo implements Parcelable {
    private long commentId;
    private String commenterUserId;
    private String parentUserId;
    private String content;
    private Date commentTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getCommenterUserId() {
        return commenterUserId;
    }

    public void setCommenterUserId(String commenterUserId) {
        this.commenterUserId = commenterUserId;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(commentId);
        dest.writeString(commenterUserId);
        dest.writeString(parentUserId);
        dest.writeString(content);
        dest.writeLong(commentTime == null ? Long.MIN_VALUE : commentTime.getTime());
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {

        @Override
        public CommentInfo createFromParcel(Parcel source) {
            CommentInfo args = new CommentInfo();
            args.commentId = source.readLong();
            args.commenterUserId = source.readString();
            args.parentUserId = source.readString();
            args.content = source.readString();
            long commentTime_ = source.readLong();
            args.commentTime = commentTime_ == Long.MIN_VALUE ? null : new Date(commentTime_);
            return args;
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
