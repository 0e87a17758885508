/*
 * Connection used to obtain the gateway passkey, opened with true as the third connect argument.
 * Once connected, it records a passkeyreg entry and sends a PASS carrying the LID and a fresh
 * message sequence number. It then starts a MessageSenderThread for the record. Replies go to
 * PasskeyMessageProcessor.
 */
package com.cmcc.aoe.aoi;

import android.content.Context;

import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.core.ConnectionListener;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.message.PasskeyMessageProcessor;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.watchdog.ThreadKind;
import com.cmcc.aoe.watchdog.WatchDog;
import com.leadtone.gegw.aoi.protocol.PASS;
import com.leadtone.gegw.aoi.protocol.factory.BaseFactory;

public final class PasskeyGetter extends AoiConnection
{
    MessageSenderThread passkeyThread;

    public PasskeyGetter(ConnectionListener listener, Context context)
    {
        super(listener, context);

        messageHandler = new PasskeyMessageProcessor(this);
    }

    public boolean connect(String host, int port)
    {
        return connect(host, port, true);
    }

    @Override
    protected void beforeConnect()
    {
        WatchDog.register(Thread.currentThread(), ThreadKind.EAoiGwPasskeyGetter);
    }

    @Override
    protected void onConnected2()
    {
        HeartbeatMessage heartbeat = new HeartbeatMessage();
        heartbeat.setType("passkeyreg"); // 密钥注册消息
        heartbeat.setTimestamp(ServiceUtil.getFutureTimestamp());
        // The entry is recorded before the PASS goes out, so it exists even when send fails.
        GatewayRegistry.from(context).markStep("passkeyreg");
        GatewayRegistry.from(context).add(heartbeat);

        PASS pass = new PASS();
        pass.setID("LID=" + AoiPushSetting.readLid(context));
        pass.setMSEQ(BaseFactory.getM_SEQ());
        try
        {
            // 10000 is passed as send's second argument, where the other connections pass -1.
            // Failures are only printed.
            this.send(pass,10000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Any sender left from an earlier connection is interrupted and replaced, so one sender
        // tracks the latest passkeyreg record.
        if (null != passkeyThread)
        {
            passkeyThread.interrupt();
            passkeyThread = null;
        }

        passkeyThread = new MessageSenderThread(context);
        passkeyThread.setMessage(heartbeat);
        passkeyThread.start();
    }

    @Override
    protected void onDisconnected()
    {
    }
}
