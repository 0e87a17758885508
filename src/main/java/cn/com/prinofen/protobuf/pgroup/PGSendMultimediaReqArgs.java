/*
 * Body of a request sharing video or audio into a group: the same three header fields as
 * PGSendImageReqArgs, a nested PGShareMultimediaFile describing the file, and a content string,
 * tagged @ProtoMember 1 to 5.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 分享视频和音频的body部份
 */
public class PGSendMultimediaReqArgs extends ProtoEntity {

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
     * Nested entity, null until set; the getter returns the stored object itself, so edits made
     * through it change this request.
     */
    @ProtoMember(4)
    private PGShareMultimediaFile shareMultimediaFile;

    /**
     * Text sent with the share; this class defines no format for it.
     */
    @ProtoMember(5)
    private String content;


    @Override
    public String toString() {
        // Prints the header fields and the nested file through its own toString; content does not
        // appear in the output.
        return "PGSendMultimediaReqArgs [headTargetGroupUri=" + headTargetGroupUri + ", headMessageId=" + headMessageId + ", headSupportList="
                + headSupportList + ", shareMultimediaFile" + shareMultimediaFile + "]";
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public PGShareMultimediaFile getShareMultimediaFile() {
        return shareMultimediaFile;
    }

    public void setShareMultimediaFile(PGShareMultimediaFile shareMultimediaFile) {
        this.shareMultimediaFile = shareMultimediaFile;
    }

    public String getContent() {
        return content;
    }

}
