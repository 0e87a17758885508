package com.cmcc.aoe.message;

import com.cmcc.aoe.aoi.AoiGwInfoGetter;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoiGwInfo;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.store.GatewayRegistry;
import com.leadtone.gegw.aoi.protocol.AoiMethod;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.RSP;
import com.leadtone.gegw.aoi.protocol.StatusCode;

/**
 * Handles the DNS server's answer to the registration: on 200 it stores the gateway it names,
 * closes the short connection and moves on to the passkey; otherwise the DNS registration failed.
 */
public class InfoGetterMessageProcessor implements MessageHandler {

    private final AoiGwInfoGetter owner;

    public InfoGetterMessageProcessor(AoiGwInfoGetter owner) {
        this.owner = owner;
    }

    @Override
    public IAoiMessage process(IAoiMessage message) {
        if (!(message instanceof RSP) || ((RSP) message).getFromMethod() != AoiMethod.REG) {
            return null;
        }
        RSP rsp = (RSP) message;
        GatewayRegistry.getInstance(owner.getContext()).complete("dnsreg");
        if (rsp.getStatusCode() == StatusCode._200 && rsp.getGwIp() != null) {
            AoiGwInfo info = new AoiGwInfo();
            info.address = rsp.getGwAddress();
            info.host = rsp.getGwHost();
            info.ip = rsp.getGwIp();
            info.port = rsp.getGwPort();
            info.sslPort = rsp.getGwSslPort();
            AoiPushSetting.updateAoiGwInfo(info, owner.getContext());
            owner.close();
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_SUCC);
        } else {
            owner.close();
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_FAILED);
        }
        return null;
    }
}
