/*
 * Returns an RtcReplyRspArgsBuilder wrapping the object when it is an RtcReplyRspArgs, and null
 * for any other object, including null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcReplyRspArgsBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T object) {
        if (object instanceof RtcReplyRspArgs) {
            return (Builder<T>) new RtcReplyRspArgsBuilder(
                    (RtcReplyRspArgs) object);
        }
        return null;
    }

}
