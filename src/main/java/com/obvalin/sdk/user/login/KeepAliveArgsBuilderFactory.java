/*
 * Makes a KeepAliveArgsBuilder when given a KeepAliveArgs; any other object, or null, yields null
 * instead of a builder.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class KeepAliveArgsBuilderFactory implements BuilderFactory{

    @SuppressWarnings("unchecked")
	@Override
    public<T> Builder<T> newBuilder(T data) {
        return (data instanceof KeepAliveArgs) ? (Builder<T>)new KeepAliveArgsBuilder((KeepAliveArgs)data) : null;
    }
}
