/*
 * Returns a SendPraiseRspArgsBuilder wrapping the argument when it is a SendPraiseRspArgs, and
 * null for any other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendPraiseRspArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T parent) {
		if (parent instanceof SendPraiseRspArgs) {
			return (Builder<T>) new SendPraiseRspArgsBuilder((SendPraiseRspArgs) parent);
		}
		return null;
	}

}
