/*
 * Creates a StatusRspArgsBuilder for StatusRspArgs targets and returns null for anything else,
 * including null.
 */
package com.obvalin.sdk.args;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class StatusRspArgsBuilderFactory implements BuilderFactory {
	@Override
    @SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T target) {
		if (target instanceof StatusRspArgs) {
			return (Builder<T>) new StatusRspArgsBuilder((StatusRspArgs) target);
		} else {
			return null;
		}
	}

}
