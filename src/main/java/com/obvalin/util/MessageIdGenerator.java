package com.obvalin.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out message ids that are unique within this process and unlikely to repeat across
 * restarts: the start time in milliseconds followed by a running number.
 */
public class MessageIdGenerator {

    private static final MessageIdGenerator INSTANCE = new MessageIdGenerator();

    private final long mStart = System.currentTimeMillis();
    private final AtomicLong mSequence = new AtomicLong();

    public static MessageIdGenerator getInstance() {
        return INSTANCE;
    }

    public String nextId() {
        return mStart + "-" + mSequence.incrementAndGet();
    }
}
