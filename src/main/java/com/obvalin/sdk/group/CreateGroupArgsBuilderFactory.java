/*
 * Returns a CreateGroupArgsBuilder wrapping data when it is a CreateGroupArgs, and null for any
 * other type or for null input.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class CreateGroupArgsBuilderFactory implements BuilderFactory{

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
	if(data instanceof CreateGroupArgs)
	    return (Builder<T>) new CreateGroupArgsBuilder((CreateGroupArgs)data);
	return null;
    }

}
