/*
 * Hands out a GetPresenceResultBuilder wrapping the given object when it is a GetPresenceResult;
 * any other object, or null, yields null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetPresenceResultBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof GetPresenceResult)
        {
            return (Builder<T>) new GetPresenceResultBuilder((GetPresenceResult) data);
        }
        return null;
    }
}
