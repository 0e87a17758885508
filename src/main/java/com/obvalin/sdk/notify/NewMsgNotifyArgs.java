package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by NewMsgNotifyArgsBuilder; each field id is its wire field number.
 */
public class NewMsgNotifyArgs extends ProtoEntity {

    @Field(id = 1)
    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
