package com.cmcc.aoe.message;

import com.cmcc.aoe.aoi.PasskeyGetter;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.store.GatewayRegistry;
import com.leadtone.gegw.aoi.protocol.AoiMethod;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.RSP;
import com.leadtone.gegw.aoi.protocol.StatusCode;

/**
 * Handles the gateway's answer to the passkey request: on 200 it stores the passkey, closes the
 * secure connection and moves on to the gateway registration; otherwise getting the passkey failed.
 */
public class PasskeyMessageProcessor implements MessageHandler {

    private final PasskeyGetter owner;

    public PasskeyMessageProcessor(PasskeyGetter owner) {
        this.owner = owner;
    }

    @Override
    public IAoiMessage process(IAoiMessage message) {
        if (!(message instanceof RSP) || ((RSP) message).getFromMethod() != AoiMethod.PASS) {
            return null;
        }
        RSP rsp = (RSP) message;
        GatewayRegistry.getInstance(owner.getContext()).complete("passkeyreg");
        owner.close();
        if (rsp.getStatusCode() == StatusCode._200 && rsp.getPasskey() != null) {
            AoiPushSetting.updateAoiGwPasskey(rsp.getPasskey(), owner.getContext());
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_SUCC);
        } else {
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_FAILED);
        }
        return null;
    }
}
