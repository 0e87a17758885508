package com.leadtone.gegw.aoi.protocol;

/**
 * Heartbeat that keeps the gateway connection alive.
 */
public class ACT extends AbstractAoiMessage {

    @Override
    public AoiMethod getType() {
        return AoiMethod.ACT;
    }
}
