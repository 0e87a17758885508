package com.leadtone.gegw.aoi.protocol;

/**
 * Data pushed by the gateway to an app on the client: the message id, the kind of push and its
 * property ("pushid#appid"), and the body.
 */
public class NOTI extends NotiPostBase {

    public String getClientMsgId() {
        return header("ClientMsgId");
    }

    public int getPushType() {
        return intHeader("PushType");
    }

    public String getPushProperty() {
        return header("PushProperty");
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.NOTI;
    }
}
