/*
 * Returns a SendPraiseReqArgsBuilder wrapping the argument when it is a SendPraiseReqArgs, and
 * null for any other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendPraiseReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T parent) {
		if (parent instanceof SendPraiseReqArgs) {
			return (Builder<T>) new SendPraiseReqArgsBuilder((SendPraiseReqArgs) parent);
		}
		return null;
	}

}
