/*
 * Wraps a PresenceItem in a new PresenceItemBuilder; any other object, or null, yields null, so
 * callers must check the result.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * The factory of PresenceItemBuilder.
*/
public class PresenceItemBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(final T instance) {
		if (instance instanceof PresenceItem) 
			return (Builder<T>) new PresenceItemBuilder((PresenceItem)instance);
		return null;
	}
}
