/*
 * Returns a SetUserOnlineStatusRspArgsBuilder for a SetUserOnlineStatusRspArgs instance and null
 * for anything else, null included, since instanceof is false for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * The factory of SetUserOnlineStatusRspArgsBuilder.
*/
public class SetUserOnlineStatusRspArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(final T instance) {
		if (instance instanceof SetUserOnlineStatusRspArgs) 
			return (Builder<T>) new SetUserOnlineStatusRspArgsBuilder((SetUserOnlineStatusRspArgs)instance);
		return null;
	}
}
