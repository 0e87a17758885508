package com.leadtone.gegw.aoi.protocol;

/**
 * An address of the AOI protocol: an app id or a client id, written "TYPE:value".
 */
public class ClientNumber {

    public enum ClientNumberType {
        APPID, LID
    }

    private final ClientNumberType type;
    private final String value;

    public ClientNumber(ClientNumberType type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
