package com.cmcc.aoe.store;

/**
 * A pushed message already delivered, by its message id and when it arrived (epoch milliseconds),
 * so that a repeated push of it is not delivered twice.
 */
public class ClientMsgRecord {

    private final String msgId;
    private final String time;

    public ClientMsgRecord(String msgId, String time) {
        this.msgId = msgId;
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTime() {
        return time;
    }
}
