/*
 * Returns an RtcInviteRspArgsBuilder wrapping the given object when it is an RtcInviteRspArgs, and
 * null for any other type.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcInviteRspArgsBuilderFactory implements BuilderFactory {

	@Override
	public <T> Builder<T> newBuilder(T type) {
		if (type instanceof RtcInviteRspArgs)
			return (Builder<T>) new RtcInviteRspArgsBuilder((RtcInviteRspArgs)type);
		return null;
	}

}
