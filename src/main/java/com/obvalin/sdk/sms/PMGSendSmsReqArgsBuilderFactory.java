/*
 * Creates a PMGSendSmsReqArgsBuilder when given a PMGSendSmsReqArgs and returns null for any other
 * object, so callers must check the result.
 */
package com.obvalin.sdk.sms;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class PMGSendSmsReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof PMGSendSmsReqArgs) {
			return (Builder<T>) new PMGSendSmsReqArgsBuilder((PMGSendSmsReqArgs) data);
		}
		return null;
	}
}
