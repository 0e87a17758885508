/*
 * Returns an ExitGroupArgsBuilder wrapping data when it is an ExitGroupArgs, and null for any
 * other type or for null input.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ExitGroupArgsBuilderFactory implements BuilderFactory{

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
	if(data instanceof ExitGroupArgs)
	    return (Builder<T>) new ExitGroupArgsBuilder((ExitGroupArgs)data);
	return null;
    }

}
