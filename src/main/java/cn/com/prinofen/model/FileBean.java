package cn.com.prinofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.view.SlideView;

/**
 * A file chosen to be sent: a local file (path) or a cloud file (contentID), with its name,
 * size, MIME type and modification time; msgId and formatContent are set when the file is
 * forwarded from a message, taskId while it is transferred. It travels between the file screens
 * in intents.
 */
public class FileBean implements Parcelable {

    /** The row that shows the file in a list with slide-to-delete; not sent in intents. */
    public SlideView slideView;

    private String name;
    private String path;
    private long size;
    private String fileType;
    private String time;
    private String msgId;
    private String contentID;
    private String formatContent;
    private String taskId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public FileBean() {
    }

    private FileBean(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        fileType = in.readString();
        time = in.readString();
        msgId = in.readString();
        contentID = in.readString();
        formatContent = in.readString();
        taskId = in.readString();
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(fileType);
        dest.writeString(time);
        dest.writeString(msgId);
        dest.writeString(contentID);
        dest.writeString(formatContent);
        dest.writeString(taskId);
    }
}
