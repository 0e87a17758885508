/*
 * Gives a new GuidBuilder for any Guid passed in, and null for every other object, including null.
 */
package com.obvalin.util;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GuidBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof Guid) {
            return (Builder<T>) new GuidBuilder((Guid) data);
        }
        return null;
    }

}
