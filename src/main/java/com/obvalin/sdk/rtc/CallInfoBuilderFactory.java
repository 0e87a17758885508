/*
 * Creates a CallInfoBuilder when given a CallInfo instance and returns null for any other object.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class CallInfoBuilderFactory implements BuilderFactory {

	@Override
	public <T> Builder<T> newBuilder(T type) {
		if (type instanceof CallInfo)
			return (Builder<T>) new CallInfoBuilder((CallInfo)type);
		return null;
	}

}
