package com.cmcc.aoe.aoi;

import android.content.Context;

import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;

/**
 * Watches one request logged in GatewayRegistry: when its time-out passes and it is still there
 * (no answer removed it), it is dropped and the time-out of its phase is announced ("dnsreg": DNS,
 * "passkeyreg": passkey, others: gateway). Interrupting the thread stops the watch.
 */
public class MessageSenderThread extends Thread {

    private final Context context;
    private HeartbeatMessage message;
    private AoiGwConnection connection;

    public MessageSenderThread(Context context) {
        this.context = context;
    }

    public void setMessage(HeartbeatMessage message) {
        this.message = message;
    }

    public void setConnection(AoiGwConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (message == null) {
            return;
        }
        try {
            long wait = Long.parseLong(message.getTimestamp()) - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (InterruptedException e) {
            return;
        } catch (NumberFormatException e) {
            return;
        }
        GatewayRegistry registry = GatewayRegistry.getInstance(context);
        if (registry.get(message.getKey()) != message) {
            return;
        }
        registry.remove(message.getKey());
        String type = message.getType();
        if ("dnsreg".equals(type)) {
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_TIMEOUT);
        } else if ("passkeyreg".equals(type)) {
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_TIMEOUT);
        } else {
            if (connection != null) {
                connection.stopHeartBeat();
            }
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REG_TIMEOUT);
        }
    }
}
