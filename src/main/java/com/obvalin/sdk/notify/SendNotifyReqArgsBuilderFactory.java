/*
 * Returns a SendNotifyReqArgsBuilder wrapping the given object when it is a SendNotifyReqArgs, and
 * null for any other object or null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendNotifyReqArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T instance)
    {

        if (instance instanceof SendNotifyReqArgs)
        {
            return (Builder<T>) new SendNotifyReqArgsBuilder((SendNotifyReqArgs) instance);
        }

        return null;
    }

}
