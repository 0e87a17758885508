/*
 * Wraps a NotifyInfo in a new NotifyInfoBuilder. Any other argument, null included, fails the
 * instanceof test and gets null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class NotifyInfoBuilderFactory implements BuilderFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof NotifyInfo) {
            return (Builder<T>) new NotifyInfoBuilder(
                    (NotifyInfo) data);
        }
        return null;
    }
}
