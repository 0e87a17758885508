/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.aoi;

import android.content.Context;
import com.cmcc.aoe.store.HeartbeatMessage;

public class MessageSenderThread {

    public MessageSenderThread(Context arg0) {
    }

    public MessageSenderThread() {
    }

    public void interrupt() {
    }

    public void setMessage(HeartbeatMessage arg0) {
    }

    public void start() {
    }

    public void setConnection(AoiGwConnection arg0) {
    }
}
