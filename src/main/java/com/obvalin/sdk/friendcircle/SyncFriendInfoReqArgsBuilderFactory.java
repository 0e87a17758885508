/*
 * Returns a SyncFriendInfoReqArgsBuilder wrapping the argument when it is a SyncFriendInfoReqArgs,
 * and null for any other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SyncFriendInfoReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T parent) {
		if (parent instanceof SyncFriendInfoReqArgs) {
			return (Builder<T>) new SyncFriendInfoReqArgsBuilder((SyncFriendInfoReqArgs) parent);
		}
		return null;
	}

}
