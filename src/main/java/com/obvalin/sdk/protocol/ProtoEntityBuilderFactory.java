/*
 * Returns a ProtoEntityBuilder when given a ProtoEntity, and null for any other object.
 */
package com.obvalin.sdk.protocol;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ProtoEntityBuilderFactory implements BuilderFactory
{
    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data)
    {
        if (data instanceof ProtoEntity)
            return (Builder<T>) new ProtoEntityBuilder((ProtoEntity) data);
        
        return null;
    }
}
