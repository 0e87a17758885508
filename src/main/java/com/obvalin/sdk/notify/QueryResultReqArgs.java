package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by QueryResultReqArgsBuilder; each field id is its wire field number.
 */
public class QueryResultReqArgs extends ProtoEntity {

    @Field(id = 1)
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
