/*
 * Wraps the argument in a GetGroupMemberListArgsBuilder when it is a GetGroupMemberListArgs; any
 * other argument, null included, yields null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetGroupMemberListArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T g) {
		if (g instanceof GetGroupMemberListArgs)
			return (Builder<T>) new GetGroupMemberListArgsBuilder((GetGroupMemberListArgs) g);

		return null;
	}


}
