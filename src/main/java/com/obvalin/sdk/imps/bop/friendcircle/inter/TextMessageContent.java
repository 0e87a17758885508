package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend-circle text body.
 */
public class TextMessageContent extends FriendCircleContent implements Parcelable {
    private String content;
    private String contentType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(contentType);
    }

    public static final Parcelable.Creator<TextMessageContent> CREATOR = new Parcelable.Creator<TextMessageContent>() {

        @Override
        public TextMessageContent createFromParcel(Parcel source) {
            TextMessageContent args = new TextMessageContent();
            args.content = source.readString();
            args.contentType = source.readString();
            return args;
        }

        @Override
        public TextMessageContent[] newArray(int size) {
            return new TextMessageContent[size];
        }
    };
}
