package com.cmcc.aoe.aoi;

import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.TimerCallback;
import com.cmcc.aoe.util.TimerContext;
import com.cmcc.aoe.watchdog.WatchedThread;
import com.leadtone.gegw.aoi.protocol.ACT;
import com.leadtone.gegw.aoi.protocol.factory.BaseFactory;

/***
 * 自己发ACT消息。
 */
public final class HeartBeater implements TimerCallback
{
    TimerContext timer;
    private AoiGwConnection connection = AoiGwConnection.instance;
    private WatchedThread heartbeatListener;

    /**
     * Timer tick. It touches the watched thread, logs a heart entry and sends ACT, or stops this
     * timer when not connected. The sender thread starts even if nothing was sent. connection is
     * the gateway connection current when this beater was made (AoiGwConnection.instance).
     */
    @Override
    public void connect()
    {
        Log.i("HeartBeater", "Heartbeat");

        if (heartbeatListener != null) heartbeatListener.touch();

        // 心跳的消息需要记录日志
        HeartbeatMessage heartbeat = new HeartbeatMessage();
        heartbeat.setType("heart");
        heartbeat.setTimestamp(ServiceUtil.getFutureTimestamp());
        GatewayRegistry.from(connection.getContext()).add(heartbeat);

        ACT act_msg = new ACT();
        act_msg.setMSEQ(BaseFactory.getM_SEQ());
        connection.sendMessageOrWake(act_msg, this);

        MessageSenderThread sender = new MessageSenderThread(connection.getContext());
        sender.setMessage(heartbeat);
        sender.setConnection(connection);
        sender.start();
    }
}
