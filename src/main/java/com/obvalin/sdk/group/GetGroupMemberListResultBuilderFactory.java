/*
 * Wraps the argument in a GetGroupMemberListResultBuilder when it is a GetGroupMemberListResult;
 * any other argument, null included, yields null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetGroupMemberListResultBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T g) {
		if (g instanceof GetGroupMemberListResult)
			return (Builder<T>) new GetGroupMemberListResultBuilder((GetGroupMemberListResult) g);

		return null;
	}


}
