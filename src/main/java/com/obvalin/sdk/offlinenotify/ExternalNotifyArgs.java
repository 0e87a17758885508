package com.obvalin.sdk.offlinenotify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by ExternalNotifyArgsBuilder; each field id is its wire field number.
 */
public class ExternalNotifyArgs extends ProtoEntity {

    @Field(id = 1)
    private String type;

    @Field(id = 2)
    private String srcUserId;

    @Field(id = 3)
    private List<String> destUserId;

    @Field(id = 4)
    private byte[] notifyData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(String srcUserId) {
        this.srcUserId = srcUserId;
    }

    public List<String> getDestUserId() {
        return destUserId;
    }

    public void setDestUserId(List<String> destUserId) {
        this.destUserId = destUserId;
    }

    public byte[] getNotifyData() {
        return notifyData;
    }

    public void setNotifyData(byte[] notifyData) {
        this.notifyData = notifyData;
    }
}
