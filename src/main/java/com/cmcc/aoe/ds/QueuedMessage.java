package com.cmcc.aoe.ds;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;

/**
 * A message on its way to the gateway: the AOI message, the app's request it was built from (task,
 * also as info), its ids, its priority level, and when it expires (epoch milliseconds as a
 * string).
 */
public class QueuedMessage {

    public String id;
    public String msgId;
    public String level;
    public String expireTime;
    public IAoiMessage message;
    public HeartbeatMessage task;
    public HeartbeatMessage info;
}
