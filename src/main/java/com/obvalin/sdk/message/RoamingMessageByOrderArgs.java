/*
 * Plain data holder for four values: a peer id, a last id, a page size and a message type. Each
 * carries the @Field number that RoamingMessageByOrderArgsBuilder reads and writes on the wire.
 * Both int fields default to 0, and both strings default to null. dumpContent renders all four as
 * text.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class RoamingMessageByOrderArgs extends ProtoEntity {

    public RoamingMessageByOrderArgs() {
    }

    @Field(id = 1)
    private String peerId;
    @Field(id = 2)
    private String lastRmsId;
    @Field(id = 3)
    private int pageSize;
    @Field(id = 4)
    private int msgtype;

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getLastRmsId() {
        return lastRmsId;
    }

    public void setLastRmsId(String lastRmsId) {
        this.lastRmsId = lastRmsId;
    }

    /**
     * Prints each field on its own line with a trailing comma; a null string appears as "null"
     * through String.format.
     */
    public String dumpContent() {
        StringBuilder t1 = new StringBuilder("RoamingMessageByOrderArgs:[\n");
        t1.append(String.format("peerId:%s,\n", peerId));
        t1.append(String.format("lastRmsId:%s,\n", lastRmsId));
        t1.append(String.format("pageSize:%s,\n", pageSize));
        t1.append(String.format("msgtype:%s,\n", msgtype));
        t1.append("]\n");
        return t1.toString();
    }

}
