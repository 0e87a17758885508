/*
 * Returns a SendNotifyRspArgsBuilder for a SendNotifyRspArgs and null for any other object or
 * null, cast to the caller's generic builder type.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendNotifyRspArgsBuilderFactory implements BuilderFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T instance)
    {

        if (instance instanceof SendNotifyRspArgs)
        {
            return (Builder<T>) new SendNotifyRspArgsBuilder((SendNotifyRspArgs) instance);
        }

        return null;
    }

}
