package com.obvalin.sdk.protocol;

/**
 * Byte-order, compression and cipher helpers for mcp packets. The work is done by the client's
 * {@link cn.com.prinofen.protobuf.BitConverter}; this adds the unsigned short read that the
 * packet header needs.
 */
public class BitConverter extends cn.com.prinofen.protobuf.BitConverter {

    /**
     * Reads two bytes, lowest first, as an unsigned value (0 to 65535).
     */
    public static int getUshort(byte[] buf, int offset) {
        return (buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8);
    }
}
