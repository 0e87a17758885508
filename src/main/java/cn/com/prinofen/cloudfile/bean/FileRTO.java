/*
 * Extends the base file record with server-side details (folder, status, MD5, extension, URL,
 * uploader, file type, upload time, transfer task id) and keeps them parcelable. Many accessors
 * are aliases: id, content id, name and size all map to the base class's file fields, and source
 * type returns the same value as file type. Parcelling writes the base fields first, then these
 * eleven fields in a fixed order that the private Parcel constructor reads back.
 */
package cn.com.prinofen.cloudfile.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileRTO extends FileTO {
    private String md5;
    private String folderId;
    private int status;
    private int count;
    private String extension;
    private String url;
    /** The uploader and when the file was uploaded, as the group file list gives them. */
    private String ownerId;
    private String ownerName;
    private int fileType;
    private String uploadTime;
    /** Id of the transfer task that moves the file. */
    private String taskId;

    public FileRTO() {
    }

    private FileRTO(Parcel in) {
        // The base fields must be read first because writeToParcel calls the superclass write
        // before its own. The later reads follow that write order, with md5 after count rather
        // than in declaration order.
        super(in);
        folderId = in.readString();
        status = in.readInt();
        count = in.readInt();
        md5 = in.readString();
        extension = in.readString();
        url = in.readString();
        ownerId = in.readString();
        ownerName = in.readString();
        fileType = in.readInt();
        uploadTime = in.readString();
        taskId = in.readString();
    }

    /**
     * CREATOR is redeclared so that a parcel written by this class comes back as a FileRTO, not as
     * the base FileTO.
     */
    public static final Creator<FileRTO> CREATOR = new Creator<FileRTO>() {
        @Override
        public FileRTO createFromParcel(Parcel in) {
            return new FileRTO(in);
        }

        @Override
        public FileRTO[] newArray(int size) {
            return new FileRTO[size];
        }
    };

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then these fields in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(folderId);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeString(md5);
        dest.writeString(extension);
        dest.writeString(url);
        dest.writeString(ownerId);
        dest.writeString(ownerName);
        dest.writeInt(fileType);
        dest.writeString(uploadTime);
        dest.writeString(taskId);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Accepts a numeric owner id and stores its decimal text, so 1024 becomes "1024" and
     * getUploaderId returns a String.
     */
    public void setOwnerId(int ownerId) {
        this.ownerId = String.valueOf(ownerId);
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /** The upload time, "yyyy-MM-dd HH:mm:ss" or "yyyyMMddHHmmss". */
    public String getDate() {
        return uploadTime;
    }

    /**
     * Alias of getFileId; setId, getContentId and setContentId all read or write the same base
     * field.
     */
    public String getId() {
        return getFileId();
    }

    public void setId(String id) {
        setFileId(id);
    }

    /** A Caiyun file's content id is its file id. */
    public String getContentId() {
        return getFileId();
    }

    public void setContentId(String contentId) {
        setFileId(contentId);
    }

    public String getName() {
        return getFileName();
    }

    public void setName(String name) {
        setFileName(name);
    }

    /**
     * Alias of the base file size; this class holds no separate size field.
     */
    public long getSize() {
        return getFileSize();
    }

    public void setSize(long size) {
        setFileSize(size);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** 1 for a file of the group's file store, 2 for a Caiyun file. */
    public int getFileType() {
        return fileType;
    }

    /**
     * Returns fileType unchanged, the same value as getFileType.
     */
    public int getSourceType() {
        return fileType;
    }

    /**
     * Returns the owner id set by either setOwnerId overload.
     */
    public String getUploaderId() {
        return ownerId;
    }

    /** Name of the member who shared the file. */
    public String getSource() {
        return ownerName;
    }

    public String getUploadTime() {
        return uploadTime;
    }
}
