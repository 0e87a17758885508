/*
 * Wraps a CancelPraiseReqArgs in a new CancelPraiseReqArgsBuilder; any other value, null included,
 * yields null, which callers must handle.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

@SuppressWarnings("unchecked")
public class CancelPraiseReqArgsBuilderFactory implements BuilderFactory {
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof CancelPraiseReqArgs) {
            return (Builder<T>) new CancelPraiseReqArgsBuilder((CancelPraiseReqArgs) data);
        }
        return null;
    }
}
