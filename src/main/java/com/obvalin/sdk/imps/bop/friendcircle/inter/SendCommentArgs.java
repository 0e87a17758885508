/*
 * Parcelable argument for posting a comment: the id of the post, the id of the user being answered
 * and the comment text. FriendCircleModule.sendComment puts it in an Intent as one extra, and the
 * receiving side rebuilds it through CREATOR, which reads a long and two strings in exactly the
 * order writeToParcel writes them.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论参数
 */
public class SendCommentArgs implements Parcelable {
    
    /** 动态Id */
    private long infoId;
    
    /** 被评论者 */
    private String commentedUserId;
    
    /** 评论内容 */
    private String commentContent;
    
    @Override
    public String toString() {
        return "SendCommentArgs [infoId=" + infoId + ", commentedUserId="
                + commentedUserId + ", commentContent=" + commentContent
                + ", CREATOR=" + CREATOR + "]";
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public String getCommentedUserId() {
        return commentedUserId;
    }

    public void setCommentedUserId(String commentedUserId) {
        this.commentedUserId = commentedUserId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public static final Parcelable.Creator<SendCommentArgs> CREATOR = new Parcelable.Creator<SendCommentArgs>() {
        @Override
        public SendCommentArgs createFromParcel(Parcel source) {
            SendCommentArgs args = new SendCommentArgs();
            // The two string fields are told apart only by position, so swapping their order here
            // or in writeToParcel would silently put the comment text into commentedUserId and the
            // user id into commentContent, with no error raised.
            args.setInfoId(source.readLong());
            args.setCommentedUserId(source.readString());
            args.setCommentContent(source.readString());
            return args;
        }

        @Override
        public SendCommentArgs[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(infoId);
        dest.writeString(commentedUserId);
        dest.writeString(commentContent);
    }

}
