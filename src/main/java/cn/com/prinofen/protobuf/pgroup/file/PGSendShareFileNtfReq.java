package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 群资源，发送分享文件，NTF
 *
 */
public class PGSendShareFileNtfReq extends ProtoEntity {

    /**
     * @return 群组 URI
     */
    public String getGroupuri() {
        // Every field except sendsource is a String and stays null until set.
        return groupuri;
    }

    /**
     * @param groupuri 群组 URI
     */
    public void setGroupuri(String groupuri) {
        this.groupuri = groupuri;
    }

    /**
     * @return 群组事件 { Add - 分享文件, Del - 取消分享, Update - 更新, Query - 查询 }
     */
    public String getEvent() {
        // The event is carried as a word such as Add or Del, not as a number.
        return event;
    }

    /**
     * @param event 群组事件 { Add - 分享文件, Del - 取消分享, Update - 更新, Query - 查询 }
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @return 文件名
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename 文件名
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return 文件类型
     */
    public String getFiletype() {
        // This file type is free text, unlike the integer fileType in PGGroupFileArgs.
        return filetype;
    }

    /**
     * @param filetype 文件类型
     */
    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    /**
     * @return 32 位文件标识
     */
    public String getFilemd5() {
        // Expected to be 32 characters, the length of an MD5 digest written in hex: 16 bytes at
        // two hex digits each.
        return filemd5;
    }

    /**
     * @param filemd5 32 位文件标识
     */
    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    /**
     * @return 上传类型，磁盘/本地文件
     */
    public String getFilefrom() {
        return filefrom;
    }

    /**
     * @param filefrom 上传类型，磁盘/本地文件
     */
    public void setFilefrom(String filefrom) {
        this.filefrom = filefrom;
    }

    /**
     * @return 文件大小，byte 单位
     */
    public String getFilesize() {
        // The byte count is carried as text, for example "1048576" for 1 MiB, so callers must
        // parse it before doing arithmetic.
        return filesize;
    }

    /**
     * @param filesize 文件大小，byte 单位
     */
    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    /**
     * @return 文件链接地址
     */
    public String getFilelink() {
        return filelink;
    }

    /**
     * @param filelink 文件链接地址
     */
    public void setFilelink(String filelink) {
        this.filelink = filelink;
    }

    /**
     * @return 上传日期
     */
    public String getUploaddate() {
        return uploaddate;
    }

    /**
     * @param uploaddate 上传日期
     */
    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }

    /**
     * @return 上传者 URI
     */
    public String getUploaderuri() {
        return uploaderuri;
    }

    /**
     * @param uploaderuri 上传者 URI
     */
    public void setUploaderuri(String uploaderuri) {
        this.uploaderuri = uploaderuri;
    }

    /**
     * @return 发送来源，1-群文件搜索精确，2-群文件搜索模糊，3-单聊接收，4-群成员发送，5-群助手发送，6-通知中心转发的朋友圈文件，7-群聊接收
     */
    public int getSendsource() {
        // An unset value reads as 0, which lies outside the listed range of 1 to 7.
        return sendsource;
    }

    /**
     * @param sendsource 发送来源，1-群文件搜索精确，2-群文件搜索模糊，3-单聊接收，4-群成员发送，5-群助手发送，6-通知中心转发的朋友圈文件，7-群聊接收
     */
    public void setSendsource(int sendsource) {
        this.sendsource = sendsource;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes, so a null field prints as 'null' and looks the same as
        // the literal text "null".
        return "PGSendShareFileNtfReq" + "{" +
                "groupuri='" + groupuri + '\'' +
                ", event='" + event + '\'' +
                ", filename='" + filename + '\'' +
                ", filetype='" + filetype + '\'' +
                ", filemd5='" + filemd5 + '\'' +
                ", filefrom='" + filefrom + '\'' +
                ", filesize='" + filesize + '\'' +
                ", filelink='" + filelink + '\'' +
                ", uploaddate='" + uploaddate + '\'' +
                ", uploaderuri='" + uploaderuri + '\'' +
                ", sendsource=" + sendsource +
                '}';
    }

    /**
     * 群组 URI
     */
    @ProtoMember(1)
    private String groupuri;

    /**
     * 群组事件 { Add - 分享文件, Del - 取消分享, Update 更新, Query 查询 }
     */
    @ProtoMember(2)
    private String event;

    /**
     * 文件名
     */
    @ProtoMember(3)
    private String filename;

    /**
     * 文件类型
     */
    @ProtoMember(4)
    private String filetype;

    /**
     * 32 位文件标识
     */
    @ProtoMember(5)
    private String filemd5;

    /**
     * 上传类型，磁盘/本地文件
     */
    @ProtoMember(6)
    private String filefrom;

    /**
     * 文件大小，byte 单位
     */
    @ProtoMember(7)
    private String filesize;

    /**
     * Fields are identified by their tag numbers, not by declaration order, so changing 8 here
     * breaks decoding by the other side.
     */
    @ProtoMember(8)
    private String filelink;

    /**
     * 上传日期
     */
    @ProtoMember(9)
    private String uploaddate;

    /**
     * 上传者 URI
     */
    @ProtoMember(10)
    private String uploaderuri;

    /**
     * 发送来源，1-群文件搜索精确，2-群文件搜索模糊，3-单聊接收，4-群成员发送，5-群助手发送，6-通知中心转发的朋友圈文件，7-群聊接收
     */
    @ProtoMember(11)
    private int sendsource;

}
