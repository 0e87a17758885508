package com.cmcc.aoe.ds;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;

/**
 * An app's request handed to the send queue: its time and sequence, the request, and the AOI
 * message built from it.
 */
public class PushTransferLine {

    public String time;
    public String seq;
    public HeartbeatMessage message;
    public IAoiMessage data;
}
