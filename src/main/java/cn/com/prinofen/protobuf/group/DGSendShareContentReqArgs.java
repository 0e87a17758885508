/*
 * Request holder pairing a target group uri with a DGShareContent object under protobuf tags 1 and
 * 2. Both start null, and the setters store references as given, with no validation.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendShareContentReqArgs extends ProtoEntity {
    /**
     * 目标群URI
     */
    @ProtoMember(1)
    private String targetGroupUri;

    /**
     * 分享内容
     */
    @ProtoMember(2)
    private DGShareContent shareContent;

    public String getTargetGroupUri() {
        return targetGroupUri;
    }

    public void setTargetGroupUri(String targetGroupUri) {
        this.targetGroupUri = targetGroupUri;
    }

    public DGShareContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(DGShareContent shareContent) {
        this.shareContent = shareContent;
    }
}
