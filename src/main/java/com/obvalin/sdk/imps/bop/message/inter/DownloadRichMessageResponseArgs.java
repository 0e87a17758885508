package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of downloading a rich message: the status code and where the file was saved.
 */
public class DownloadRichMessageResponseArgs implements Parcelable {
    private int statusCode;
    private String path;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<DownloadRichMessageResponseArgs> CREATOR = new Parcelable.Creator<DownloadRichMessageResponseArgs>() {

        @Override
        public DownloadRichMessageResponseArgs createFromParcel(Parcel source) {
            DownloadRichMessageResponseArgs args = new DownloadRichMessageResponseArgs();
            args.statusCode = source.readInt();
            args.path = source.readString();
            return args;
        }

        @Override
        public DownloadRichMessageResponseArgs[] newArray(int size) {
            return new DownloadRichMessageResponseArgs[size];
        }
    };
}
