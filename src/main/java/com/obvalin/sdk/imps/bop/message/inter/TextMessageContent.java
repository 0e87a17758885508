/*
 * Flattens a text message's content type and body, both held by the MessageContent parent, into a
 * Parcel and rebuilds them in the same order.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMessageContent extends MessageContent implements Parcelable {

    public static Parcelable.Creator<TextMessageContent> CREATOR = new Parcelable.Creator<TextMessageContent>() {

        @Override
        public TextMessageContent createFromParcel(Parcel source) {
            // The content type is written first and read first. The two strings carry no other
            // marker, so their order alone tells them apart.
            TextMessageContent fileObj = new TextMessageContent();
            fileObj.setContentType(source.readString());
            fileObj.setContent(source.readString());
            return fileObj;
        }

        @Override
        public TextMessageContent[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getContentType());
        dest.writeString(getContent());
    }
}
