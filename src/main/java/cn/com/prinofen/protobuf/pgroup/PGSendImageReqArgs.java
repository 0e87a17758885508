package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 群图片分享请求
 */
public class PGSendImageReqArgs extends ProtoEntity {

    /**
     * PRAGMA header
     */
    public static final String PRAGMA_HEADER = "xz4BBcV";

    /**
     * 群URI
     */
    @ProtoMember(1)
    private String headTargetGroupUri;
    /**
     * 服务器分配消息Id
     */
    @ProtoMember(2)
    private String headMessageId;
    /**
     * 新特性的支持情况
     */
    @ProtoMember(3)
    private String headSupportList;

    /**
     * 图片名字
     */
    @ProtoMember(4)
    private String imageName;

    /**
     * 是否给缩略图
     * 为true，请在sendmultimediafile这一步发送缩略图到服务器，push以后会带上。
     * 为false，不发送缩略图到服务器，在协议里，body长度为0
     */
    @ProtoMember(5)
    private String thumbTrue;
    /**
     * 缩略图大小
     */
    @ProtoMember(6)
    private String thumbSize;

    /**
     * 缩略图的数据内容，经过base64编码
     */
    @ProtoMember(7)
    private String thumData;

    /**
     * 文件Id
     */
    @ProtoMember(8)
    private String fileId;

    /**
     * 文件大小
     */
    @ProtoMember(9)
    private String fileSize;

    /**
     * 文件
     */
    @ProtoMember(10)
    private String fileUrl;

    /**
     * filepragma响应
     */
    @ProtoMember(11)
    private String filePragma;

    /**
     * Header fields 1 to 3 match those of PGSendMultimediaReqArgs, so both share requests address
     * the group the same way.
     */
    public String getHeadTargetGroupUri() {
        return headTargetGroupUri;
    }

    public void setHeadTargetGroupUri(String headTargetGroupUri) {
        this.headTargetGroupUri = headTargetGroupUri;
    }

    public String getHeadMessageId() {
        return headMessageId;
    }

    public void setHeadMessageId(String headMessageId) {
        this.headMessageId = headMessageId;
    }

    public String getHeadSupportList() {
        return headSupportList;
    }

    public void setHeadSupportList(String headSupportList) {
        this.headSupportList = headSupportList;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Returned as text, so "true".equals(getThumbTrue()) is false both for "false" and for null
     * when unset.
     */
    public String getThumbTrue() {
        return thumbTrue;
    }

    public void setThumbTrue(String thumbTrue) {
        this.thumbTrue = thumbTrue;
    }

    /**
     * Size as text, e.g. "2048"; Integer.parseInt throws NumberFormatException on null or
     * non-numeric input.
     */
    public String getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(String thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * Base64 text of the thumbnail; decoding it, e.g. with java.util.Base64, gives the raw bytes.
     */
    public String getThumData() {
        return thumData;
    }

    public void setThumData(String thumData) {
        this.thumData = thumData;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Same handling as thumbSize: text to be parsed, null when unset; Long.parseLong covers sizes
     * beyond the int range.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePragma() {
        return filePragma;
    }

    public void setFilePragma(String filePragma) {
        this.filePragma = filePragma;
    }

}
