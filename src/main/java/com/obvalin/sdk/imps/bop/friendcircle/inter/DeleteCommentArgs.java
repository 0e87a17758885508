package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deletes a comment of an entry.
 */
public class DeleteCommentArgs implements Parcelable {
    private long infoId;
    private long commentId;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(infoId);
        dest.writeLong(commentId);
    }

    public static final Parcelable.Creator<DeleteCommentArgs> CREATOR = new Parcelable.Creator<DeleteCommentArgs>() {

        @Override
        public DeleteCommentArgs createFromParcel(Parcel source) {
            DeleteCommentArgs args = new DeleteCommentArgs();
            args.infoId = source.readLong();
            args.commentId = source.readLong();
            return args;
        }

        @Override
        public DeleteCommentArgs[] newArray(int size) {
            return new DeleteCommentArgs[size];
        }
    };
}
