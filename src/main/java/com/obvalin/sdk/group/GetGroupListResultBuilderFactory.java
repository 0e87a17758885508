/*
 * Wraps the argument in a GetGroupListResultBuilder when it is a GetGroupListResult; any other
 * argument, null included, yields null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetGroupListResultBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T g) {
		if (g instanceof GetGroupListResult)
			return (Builder<T>) new GetGroupListResultBuilder((GetGroupListResult) g);

		return null;
	}


}
