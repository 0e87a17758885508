package com.obvalin.beside.model;

/**
 * One picture or video of a day of a group's album, as the server lists it.
 */
public class GroupOnedayPhotos implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private long attachmentid;
    private String datauri;
    private String thumburi_s;
    private String thumburi_m;
    private int type;

    public long getAttachmentid() {
        return attachmentid;
    }

    public String getDatauri() {
        return datauri;
    }

    public void setDatauri(String datauri) {
        this.datauri = datauri;
    }

    public String getThumburi_s() {
        return thumburi_s;
    }

    public String getThumburi_m() {
        return thumburi_m;
    }

    public int getType() {
        return type;
    }
}
