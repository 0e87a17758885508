/*
 * Creates a GetAddressListRspArgsBuilder for a GetAddressListRspArgs instance and returns null for
 * any other object, including null.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetAddressListRspArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(final T getAddressListRspArgs)
    {
        if (getAddressListRspArgs instanceof GetAddressListRspArgs)
        {
            return (Builder<T>)new GetAddressListRspArgsBuilder((GetAddressListRspArgs)getAddressListRspArgs);
        }
        return null;
    }
}
