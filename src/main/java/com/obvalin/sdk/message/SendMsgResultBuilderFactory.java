/*
 * Creates a SendMsgResultBuilder around a SendMsgResult, and returns null when the given object is
 * of any other type.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendMsgResultBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		return data instanceof SendMsgResult ? (Builder<T>) new SendMsgResultBuilder((SendMsgResult) data)
				: null;
	}
}
