/*
 * Returns an RtcUpdateRspArgsBuilder wrapping the object when it is an RtcUpdateRspArgs, and null
 * for any other object, including null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcUpdateRspArgsBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T object) {
        if (object instanceof RtcUpdateRspArgs) {
            return (Builder<T>) new RtcUpdateRspArgsBuilder(
                    (RtcUpdateRspArgs) object);
        }
        return null;
    }

}
