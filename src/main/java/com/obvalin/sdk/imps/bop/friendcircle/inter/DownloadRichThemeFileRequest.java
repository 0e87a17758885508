/*
 * Carries the two values that name one file of a rich theme post, a long theme id and a string
 * file id, as a Parcelable that FriendCircleModule puts into an Intent extra. writeToParcel and
 * the CREATOR's createFromParcel must use the same order, long then string, because a Parcel holds
 * values by position and not by name.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载图文资源的 请求参数
 */
public class DownloadRichThemeFileRequest implements Parcelable{
    
    /**
     * 动态ID
     */
    private long themeId;
    
    /**
     * 文件ID
     */
    private String fileId;

    @Override
    public String toString() {
        return "DownloadRichThemeFileRequest [themeId=" + themeId
                + ", fileId=" + fileId + ", CREATOR=" + CREATOR + "]";
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Android rebuilds parcelled objects through a public static field named exactly CREATOR, so
     * renaming it stops this class from being read back from a Parcel.
     */
    public static final Parcelable.Creator<DownloadRichThemeFileRequest> CREATOR = new Parcelable.Creator<DownloadRichThemeFileRequest>() {
        @Override
        public DownloadRichThemeFileRequest createFromParcel(Parcel source) {
            DownloadRichThemeFileRequest args = new DownloadRichThemeFileRequest();
            args.setThemeId(source.readLong());
            args.setFileId(source.readString());
            return args;
        }

        @Override
        public DownloadRichThemeFileRequest[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(themeId);
        dest.writeString(fileId);
    }
    
}
