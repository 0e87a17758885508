package com.obvalin.sdk.imps.bop.message.dao;

/**
 * Plain value holder for one row of rich_text_message: an image, audio, video or file message and its transfer state.
 */
public class RichTextMessageData {
    private long id;
    private String msg_id;
    private String owner_id;
    private String target;
    private String message_type;
    private int eventType;
    private long syncId;
    private String name;
    private long size;
    private int process_size;
    private String file_md5;
    private String url;
    private String save_path;
    private String thumb;
    private long time;
    private int bitrate;
    private long fileWidth;
    private long fileHeight;
    private int receive_status;
    private int send_status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProcess_size() {
        return process_size;
    }

    public void setProcess_size(int process_size) {
        this.process_size = process_size;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(long fileWidth) {
        this.fileWidth = fileWidth;
    }

    public long getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(long fileHeight) {
        this.fileHeight = fileHeight;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }
}
