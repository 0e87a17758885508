/*
 * Returns a CreateGroupResultBuilder wrapping data when it is a CreateGroupResult, and null for
 * any other type or for null input.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class CreateGroupResultBuilderFactory implements BuilderFactory{

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
	if(data instanceof CreateGroupResult)
	    return (Builder<T>) new CreateGroupResultBuilder((CreateGroupResult)data);
	return null;
    }

}
