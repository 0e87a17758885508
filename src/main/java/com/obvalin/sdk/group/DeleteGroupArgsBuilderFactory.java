/*
 * Returns a DeleteGroupArgsBuilder wrapping data when it is a DeleteGroupArgs, and null for any
 * other type or for null input.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteGroupArgsBuilderFactory implements BuilderFactory{

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
	if(data instanceof DeleteGroupArgs)
	    return (Builder<T>) new DeleteGroupArgsBuilder((DeleteGroupArgs)data);
	return null;
    }

}
