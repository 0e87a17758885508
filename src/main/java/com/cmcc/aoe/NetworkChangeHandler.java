/*
 * Re-checks connectivity whenever a message arrives, whatever its what value. It then moves the
 * shared AoeDataHub state to NETWORK_AVAILABLE or NETWORK_NOT_AVAILABLE.
 */
package com.cmcc.aoe;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;

final class NetworkChangeHandler extends Handler {

    final AoeService service;

    NetworkChangeHandler(AoeService service0) {
        super();
        service = service0;
    }

    @Override
    public final void handleMessage(Message message) {
        if (NetworkUtil.isNetworkAvailable(service.context)) {

            // An already open data connection is not reset to NETWORK_AVAILABLE.
            if (AoeDataHub.instance.getConnection().getState() != ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
                AoeDataHub.instance.changeState(ConnectionState.NETWORK_AVAILABLE);
            }

            Log.showTestInfo("AoeService", "network is Yes!");
        } else {
            Log.showTestInfo("AoeService", "network is No!");
            // When the network is gone, the heartbeat is stopped and the long-connection client
            // gets status -4 with "io exception". The hub state changes only after that.
            if (service.longIpClient != null) {
                service.longIpClient.stopHeartBeat();
                service.longIpClient.onStatus(-4, "io exception");
            }
            AoeDataHub.instance.changeState(ConnectionState.NETWORK_NOT_AVAILABLE);
        }
        Log.showTestInfo("AoeService", "net is change, sleep is end...");
    }
}
