/*
 * Lets two string maps, one for card forwarding and one for broadcast information, travel through
 * an Android Parcel. writeToParcel writes cardInformation and then broadcastInformation as
 * Serializable values. createFromParcel and readFromParcel read them back in that same order;
 * swapping either order would put each map into the other field.
 */
package com.obvalin.beside.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ShareMap implements Parcelable {
    /** 卡片转发bean */
    public HashMap<String, String> cardInformation;

    public HashMap<String, String> broadcastInformation;

    public static final Parcelable.Creator<ShareMap> CREATOR = new Creator<ShareMap>() {
        @Override
        public ShareMap createFromParcel(final Parcel source) {
            final ShareMap text = new ShareMap();
            // The unchecked cast relies on the writer having put a HashMap here. A map written as
            // null reads back as null.
            text.cardInformation = (HashMap<String, String>) source.readSerializable();
            text.broadcastInformation = (HashMap<String, String>) source.readSerializable();
            return text;
        }

        @Override
        public ShareMap[] newArray(final int size) {
            return new ShareMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(cardInformation);
        dest.writeSerializable(broadcastInformation);
    }

    /**
     * Refills an existing instance instead of creating one. The parcel must be positioned where
     * writeToParcel began.
     */
    public void readFromParcel(final Parcel source) {
        cardInformation = (HashMap<String, String>) source.readSerializable();
        broadcastInformation = (HashMap<String, String>) source.readSerializable();
    }
}
