/*
 * Creates a MsgResponseArgsBuilder for a MsgResponseArgs instance; any other object, including
 * null, yields null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class MsgResponseArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		return  (data instanceof  MsgResponseArgs) ? (Builder<T>) new MsgResponseArgsBuilder((MsgResponseArgs)data) : null;
	}
}
