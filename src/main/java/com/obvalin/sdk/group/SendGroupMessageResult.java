package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by SendGroupMessageResultBuilder; each field id is its wire field number.
 */
public class SendGroupMessageResult extends ProtoEntity {

    @Field(id = 1)
    private int resultCode;

    @Field(id = 2)
    private String msgId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
