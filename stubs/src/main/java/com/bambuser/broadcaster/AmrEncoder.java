/*
 * Stand-in for the Bambuser broadcaster's AmrEncoder. It is a stand-in: the AMR encoder is a native
 * engine that is not available here, so each call encodes nothing and returns 0 bytes written.
 */
package com.bambuser.broadcaster;

public class AmrEncoder {

    public int encode(byte[] in, int offset, int length, byte[] out, int outOffset) {
        return 0;
    }
}
