/*
 * Creates a KickOutGroupArgsBuilder around the given object when it is a KickOutGroupArgs, and
 * returns null for any other type.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class KickOutGroupArgsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof KickOutGroupArgs)
            return (Builder<T>)new KickOutGroupArgsBuilder((KickOutGroupArgs)data);
        return null;
    }
}
