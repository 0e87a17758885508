/*
 * Creates a SendGroupMessageArgsBuilder around the given object when it is a SendGroupMessageArgs,
 * and returns null for any other type.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendGroupMessageArgsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof SendGroupMessageArgs)
            return (Builder<T>)new SendGroupMessageArgsBuilder((SendGroupMessageArgs)data);
        return null;
    }
}
