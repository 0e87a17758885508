/*
 * Creates a GetAddressListReqArgsBuilder for a GetAddressListReqArgs instance and returns null for
 * any other object, including null.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetAddressListReqArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(final T getAddressListReqArgs)
    {
        if (getAddressListReqArgs instanceof GetAddressListReqArgs)
        {
            return (Builder<T>)new GetAddressListReqArgsBuilder((GetAddressListReqArgs)getAddressListReqArgs);
        }
        return null;
    }
}
