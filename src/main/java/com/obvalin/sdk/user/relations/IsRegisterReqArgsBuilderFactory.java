/*
 * Returns an IsRegisterReqArgsBuilder for an IsRegisterReqArgs object and null for anything else,
 * including null.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class IsRegisterReqArgsBuilderFactory implements BuilderFactory {
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof IsRegisterReqArgs) {
			@SuppressWarnings("unchecked")
			Builder<T> builder = (Builder<T>) new IsRegisterReqArgsBuilder((IsRegisterReqArgs) data);
			return builder;
		}
		return null;
	}
}
