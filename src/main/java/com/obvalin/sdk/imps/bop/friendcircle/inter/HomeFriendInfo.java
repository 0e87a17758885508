package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One entry of the friend-circle home page: who published what and when; the content is text or rich.
 */
public class HomeFriendInfo implements Parcelable {
    private long infoId;
    private String userId;
    private Date publishDate;
    private int infoType;
    private FriendCircleContent content;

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
    }

    public static final Parcelable.Creator<HomeFriendInfo> CREATOR = new Parcelable.Creator<HomeFriendInfo>() {

        @Override
        public HomeFriendInfo createFromParcel(Parcel source) {
            HomeFriendInfo args = new HomeFriendInfo();
            args.infoId = source.readLong();
            args.userId = source.readString();
            long publishDate_ = source.readLong();
            args.publishDate = publishDate_ == Long.MIN_VALUE ? null : new Date(publishDate_);
            args.infoType = source.readInt();
            args.content = (FriendCircleContent) source.readValue(FriendCircleContent.class.getClassLoader());
            return args;
        }

        @Override
        public HomeFriendInfo[] newArray(int size) {
            return new HomeFriendInfo[size];
        }
    };
}
