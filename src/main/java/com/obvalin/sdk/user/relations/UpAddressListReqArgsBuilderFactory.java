/*
 * Returns an UpAddressListReqArgsBuilder wrapping the given object when it is an
 * UpAddressListReqArgs, and null for any other object, including null.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class UpAddressListReqArgsBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof UpAddressListReqArgs) {
            return (Builder<T>) new UpAddressListReqArgsBuilder((UpAddressListReqArgs) data);
        }
        return null;
    }

}
