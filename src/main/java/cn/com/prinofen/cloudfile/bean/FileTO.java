/*
 * Base parcelable record of a file: its id, name, size in bytes and local path. Subclasses extend
 * the parcel by calling the protected constructor and super.writeToParcel, so these four fields
 * sit at the start of the parcel.
 */
package cn.com.prinofen.cloudfile.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileTO implements Parcelable {
    private String fileId;
    private String fileName;
    private long fileSize;
    /** Path of the file on this device, once downloaded or when it is an upload. */
    private String path;

    public FileTO() {
    }

    /**
     * Protected so FileRTO can read these base fields first. The order id, name, size, path must mirror
     * writeToParcel.
     */
    protected FileTO(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        path = in.readString();
    }

    /**
     * Rebuilds a plain FileTO; FileRTO declares its own CREATOR.
     */
    public static final Creator<FileTO> CREATOR = new Creator<FileTO>() {
        @Override
        public FileTO createFromParcel(Parcel in) {
            return new FileTO(in);
        }

        @Override
        public FileTO[] newArray(int size) {
            return new FileTO[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Same field as getPath; getLocalPath, setPath and setFilePath all read or write path.
     */
    public String getLocalPath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Size is written as a long, so it must be read with readLong in the same slot.
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(path);
    }
}
