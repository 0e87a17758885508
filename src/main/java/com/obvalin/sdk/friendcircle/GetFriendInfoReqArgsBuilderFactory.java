/*
 * Creates a GetFriendInfoReqArgsBuilder for a GetFriendInfoReqArgs and returns null for any other
 * object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetFriendInfoReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T pojo) {
		if (pojo instanceof GetFriendInfoReqArgs) {
			return (Builder<T>) new GetFriendInfoReqArgsBuilder((GetFriendInfoReqArgs) pojo);
		}
		return null;
	}
}
