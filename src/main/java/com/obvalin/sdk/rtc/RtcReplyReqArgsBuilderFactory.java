/*
 * Returns an RtcReplyReqArgsBuilder wrapping the object when it is an RtcReplyReqArgs, and null
 * for any other object, including null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcReplyReqArgsBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T object) {
        if (object instanceof RtcReplyReqArgs) {
            return (Builder<T>) new RtcReplyReqArgsBuilder(
                    (RtcReplyReqArgs) object);
        }
        return null;
    }

}
