/*
 * Returns a NewMsgNotifyArgsBuilder wrapping the argument when it is a NewMsgNotifyArgs. Anything
 * else, null included, gets null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class NewMsgNotifyArgsBuilderFactory implements BuilderFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof NewMsgNotifyArgs) {
            return (Builder<T>) new NewMsgNotifyArgsBuilder(
                    (NewMsgNotifyArgs) data);
        }
        return null;
    }
}
