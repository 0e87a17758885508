/*
 * Returns a BNKickNotifyArgsBuilder wrapping data when data is a BNKickNotifyArgs, and null for
 * any other object or for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * BuilderFactory for com.obvalin.sdk.user.login.BNKickNotifyArgs
 * 
 */

public class BNKickNotifyArgsBuilderFactory implements BuilderFactory {

	@Override
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof BNKickNotifyArgs) {
			return (Builder<T>) new BNKickNotifyArgsBuilder(
					(BNKickNotifyArgs) data);
		}
		return null;
	}

}
