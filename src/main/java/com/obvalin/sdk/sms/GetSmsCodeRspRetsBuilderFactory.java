/*
 * Creates a GetSmsCodeRspRetsBuilder when given a GetSmsCodeRspRets and returns null for any other
 * object, so callers must check the result.
 */
package com.obvalin.sdk.sms;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetSmsCodeRspRetsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof GetSmsCodeRspRets) {
			return (Builder<T>) new GetSmsCodeRspRetsBuilder((GetSmsCodeRspRets) data);
		}
		return null;
	}
}
