/*
 * Post body made of text plus a list of RichFileInfo entries, sent as a Parcelable extra by
 * FriendCircleModule.publishInfo. The type value lives in FriendCircleContent and is reached
 * through getType and setType, so the parcel holds three values in fixed order: the type int, the
 * text, then the list, and createFromParcel reads them back in that same order.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图文动态信息内容
 */
public class RichMessageContent extends FriendCircleContent implements Parcelable {
    
    /** 图文动态内容 */
    private String content;
    
    /** 一个图文动态对应的富媒体文件对象集合 */
    private List<RichFileInfo> richInfos;
    
    @Override
    public String toString() {
        return "RichMessageContent [content=" + content + ", richInfos="
                + richInfos + "]";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RichFileInfo> getRichInfos() {
        return richInfos;
    }

    public void setRichInfos(List<RichFileInfo> richInfos) {
        this.richInfos = richInfos;
    }

    public static Parcelable.Creator<RichMessageContent> CREATOR = new Parcelable.Creator<RichMessageContent>() {
        @Override
        public RichMessageContent createFromParcel(Parcel source) {
            RichMessageContent content = new RichMessageContent();
            content.setType(source.readInt());
            content.setContent(source.readString());
            // readArrayList uses this class loader to rebuild each element that writeList wrote,
            // so it must be able to load RichFileInfo.
            content.setRichInfos(source
                    .readArrayList(RichFileInfo.class.getClassLoader()));
            return content;
        }

        @Override
        public RichMessageContent[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getType());
        dest.writeString(content);
        dest.writeList(richInfos);
    }

}
