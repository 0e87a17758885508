package com.leadtone.gegw.aoi.protocol;

/**
 * The gateway closes the connection.
 */
public class BYE extends AbstractAoiMessage {

    @Override
    public AoiMethod getType() {
        return AoiMethod.BYE;
    }
}
