/*
 * Returns an RtcInviteReqArgsBuilder wrapping the given object when it is an RtcInviteReqArgs, and
 * null for any other type.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RtcInviteReqArgsBuilderFactory implements BuilderFactory {

	@Override
	public <T> Builder<T> newBuilder(T type) {
		if (type instanceof RtcInviteReqArgs)
			return (Builder<T>) new RtcInviteReqArgsBuilder((RtcInviteReqArgs)type);
		return null;
	}

}
