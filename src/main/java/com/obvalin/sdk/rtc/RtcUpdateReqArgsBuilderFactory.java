/*
 * Returns an RtcUpdateReqArgsBuilder wrapping the object when it is an RtcUpdateReqArgs, and null
 * for any other object, including null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcUpdateReqArgsBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T object) {
        if (object instanceof RtcUpdateReqArgs) {
            return (Builder<T>) new RtcUpdateReqArgsBuilder(
                    (RtcUpdateReqArgs) object);
        }
        return null;
    }

}
