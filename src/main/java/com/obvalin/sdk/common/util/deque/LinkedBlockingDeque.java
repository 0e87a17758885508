package com.obvalin.sdk.common.util.deque;

/**
 * The sdk's blocking deque; the platform's {@link java.util.concurrent.LinkedBlockingDeque} does
 * the work.
 */
public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> {

    private static final long serialVersionUID = 1L;
}
