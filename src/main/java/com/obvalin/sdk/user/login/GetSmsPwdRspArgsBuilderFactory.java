/*
 * Returns a GetSmsPwdRspArgsBuilder for a GetSmsPwdRspArgs argument; for any other object, or
 * null, it returns null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetSmsPwdRspArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof GetSmsPwdRspArgs)
        {
            return (Builder<T>) new GetSmsPwdRspArgsBuilder((GetSmsPwdRspArgs) data);
        }
        return null;
    }
}
