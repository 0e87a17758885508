/*
 * Parcelable argument for the home page request, holding a string user id and the id of the last
 * item already fetched. It travels as an Intent extra from FriendCircleModule.getHomeInfo, and
 * writeToParcel and createFromParcel must keep the same order, string then long.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主页请求参数
 */
public class GetHomeInfosArgs implements Parcelable {
    
    /**使用者标识*/
    private String userId;
    
    /**上次取到的最后的消息Id*/
    private long lastInfoId;
    
    public String toString() {
        return "GetHomeInfosArgs [userId=" + userId + ", lastInfoId="
                + lastInfoId + "]";
    }
    

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLastInfoId() {
        return lastInfoId;
    }

    public void setLastInfoId(long lastInfoId) {
        this.lastInfoId = lastInfoId;
    }

    /**
     * Parcel looks up the static field named CREATOR to rebuild the object; it reads userId before
     * lastInfoId because that is the order writeToParcel wrote them, and swapping the reads would
     * misread the bytes.
     */
    public static Parcelable.Creator<GetHomeInfosArgs> CREATOR = new Parcelable.Creator<GetHomeInfosArgs>() {
        @Override
        public GetHomeInfosArgs createFromParcel(Parcel source) {
            GetHomeInfosArgs args = new GetHomeInfosArgs();
            args.setUserId(source.readString());
            args.setLastInfoId(source.readLong());
            return args;
        }

        @Override
        public GetHomeInfosArgs[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeLong(lastInfoId);

    }

}
