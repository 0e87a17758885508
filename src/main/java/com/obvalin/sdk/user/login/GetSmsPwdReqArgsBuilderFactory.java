/*
 * Builds a GetSmsPwdReqArgsBuilder around the argument only when it is a GetSmsPwdReqArgs; every
 * other argument, including null, gets null back.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetSmsPwdReqArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof GetSmsPwdReqArgs)
        {
            return (Builder<T>) new GetSmsPwdReqArgsBuilder((GetSmsPwdReqArgs) data);
        }
        return null;
    }
}
