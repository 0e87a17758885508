/*
 * Builds a GetContactStatuReqArgsBuilder for a GetContactStatuReqArgs instance; any other object
 * yields null, which callers must handle.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

@SuppressWarnings("unchecked")
public class GetContactStatuReqArgsBuilderFactory implements BuilderFactory {

    public <T> Builder<T> newBuilder(T data) {
        return data instanceof GetContactStatuReqArgs ? (Builder<T>) new GetContactStatuReqArgsBuilder(
                (GetContactStatuReqArgs) data) : null;
    }
}
