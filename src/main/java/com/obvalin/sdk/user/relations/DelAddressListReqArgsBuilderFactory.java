/*
 * Returns a DelAddressListReqArgsBuilder for a DelAddressListReqArgs and null for anything else,
 * including a null argument.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DelAddressListReqArgsBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof DelAddressListReqArgs)
            return (Builder<T>) new DelAddressListReqArgsBuilder((DelAddressListReqArgs) data);
        else
            return null;
    }
}
