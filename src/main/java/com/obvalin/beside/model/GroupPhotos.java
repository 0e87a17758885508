package com.obvalin.beside.model;

/**
 * One picture or video of a group's album.
 */
public class GroupPhotos {

    private String datauri;
    private String thumburi_s;
    private String thumburi_m;
    private int type;
    private int width;
    private int height;
    private long length;
    private int bitrate;
    private int status;

    public String getDatauri() {
        return datauri;
    }

    public void setDatauri(String datauri) {
        this.datauri = datauri;
    }

    public String getThumburi_s() {
        return thumburi_s;
    }

    public void setThumburi_s(String thumburi_s) {
        this.thumburi_s = thumburi_s;
    }

    public String getThumburi_m() {
        return thumburi_m;
    }

    public void setThumburi_m(String thumburi_m) {
        this.thumburi_m = thumburi_m;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
