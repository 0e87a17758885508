/*
 * Creates a GetGroupFileCredencialArgsBuilder for a GetGroupFileCredencialArgs instance and
 * returns null for any other object, including null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * 构建器工厂
 */
public class GetGroupFileCredencialArgsBuilderFactory implements
		BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		if(data instanceof GetGroupFileCredencialArgs)
			return (Builder<T>) new GetGroupFileCredencialArgsBuilder((GetGroupFileCredencialArgs)data);
		return null;
	}

}
