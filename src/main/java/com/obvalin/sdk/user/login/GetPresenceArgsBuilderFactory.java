/*
 * Returns a GetPresenceArgsBuilder wrapping data when data is a GetPresenceArgs, and null for any
 * other object or for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * BuilderFactory for com.obvalin.sdk.user.login.GetPresenceArgs
 * 
 */

public class GetPresenceArgsBuilderFactory implements BuilderFactory {

	@Override
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof GetPresenceArgs) {
			return (Builder<T>) new GetPresenceArgsBuilder(
					(GetPresenceArgs) data);
		}
		return null;
	}

}
