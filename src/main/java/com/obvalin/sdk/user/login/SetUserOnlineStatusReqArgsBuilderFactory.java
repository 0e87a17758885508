/*
 * Returns a SetUserOnlineStatusReqArgsBuilder for a SetUserOnlineStatusReqArgs instance and null
 * for anything else, null included, since instanceof is false for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * The factory of SetUserOnlineStatusReqArgsBuilder.
*/
public class SetUserOnlineStatusReqArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(final T instance) {
		if (instance instanceof SetUserOnlineStatusReqArgs) 
			return (Builder<T>) new SetUserOnlineStatusReqArgsBuilder((SetUserOnlineStatusReqArgs)instance);
		return null;
	}
}
