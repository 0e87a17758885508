/*
 * Makes offer push at the head and remove take from the head, so elements added through offer come
 * back out through remove newest first, like a stack.
 */
package com.obvalin.sdk.common.util.deque;

public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    private static final long serialVersionUID = -4114786347960826192L;

    /**
     * 重写{@link LinkedBlockingDeque}offer接口，默认执行offerFirst，即后进先出 <br>
     * {@inheritDoc}
     */
    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    /**
     * 重写{@link LinkedBlockingDeque}remove接口，默认执行removeFirst，即后进先出 <br>
     * {@inheritDoc}
     */
    @Override
    public T remove() {
        return super.removeFirst();
    }

}
