package com.leadtone.gegw.aoi.protocol;

/**
 * Usage log of the client sent to the gateway as the body, with its kind.
 */
public class LOG extends AbstractAoiMessage {

    public void setLogType(int type) {
        header("LogType", type);
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.LOG;
    }
}
