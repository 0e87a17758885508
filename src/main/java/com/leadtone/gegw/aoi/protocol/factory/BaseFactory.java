package com.leadtone.gegw.aoi.protocol.factory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the message sequence numbers (MSEQ), counting up from 1.
 */
public class BaseFactory {

    private static final AtomicInteger M_SEQ = new AtomicInteger();

    public static int getM_SEQ() {
        return M_SEQ.incrementAndGet();
    }
}
