/*
 * Creates an ExternalNotifyArgsBuilder for an ExternalNotifyArgs instance and returns null for any
 * other object, including null.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ExternalNotifyArgsBuilderFactory implements BuilderFactory {

	@Override
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof ExternalNotifyArgs) {
			return (Builder<T>) new ExternalNotifyArgsBuilder((ExternalNotifyArgs) data);
		}
		return null;
	}

}
