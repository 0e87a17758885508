/*
 * Returns a NotifyMessageArgsBuilder wrapping a NotifyMessageArgs, or null when data is any other
 * type or null.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class NotifyMessageArgsBuilderFactory implements BuilderFactory {

	@Override
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof NotifyMessageArgs) {
			return (Builder<T>) new NotifyMessageArgsBuilder((NotifyMessageArgs) data);
		}
		return null;
	}

}
