/*
 * Describes one content entry of a catalog listing (id, name, size, update time) and lets it pass
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the four fields in the same order: id, name, size, update time.
 */
package cn.com.prinofen.cloudfile.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentInfo implements Parcelable {
    private String contentId;
    private String contentName;
    /**
     * The range is that of an int, up to Integer.MAX_VALUE bytes, and it is parcelled with
     * writeInt.
     */
    private int contentSize;
    private String updateTime;

    public ContentInfo() {
    }

    protected ContentInfo(Parcel in) {
        contentId = in.readString();
        contentName = in.readString();
        contentSize = in.readInt();
        updateTime = in.readString();
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Android uses CREATOR to rebuild single entries and arrays of them from a Parcel.
     */
    public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
        @Override
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in);
        }

        @Override
        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; one mismatch shifts every later read.
        dest.writeString(contentId);
        dest.writeString(contentName);
        dest.writeInt(contentSize);
        dest.writeString(updateTime);
    }

    @Override
    public String toString() {
        return "ContentInfo{" +
                "contentID='" + contentId + '\'' +
                ", contentName='" + contentName + '\'' +
                ", contentSize=" + contentSize +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
