/*
 * Creates a GetFriendInfoOneReqArgsBuilder for a GetFriendInfoOneReqArgs and returns null for any
 * other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetFriendInfoOneReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T pojo) {
		if (pojo instanceof GetFriendInfoOneReqArgs) {
			return (Builder<T>) new GetFriendInfoOneReqArgsBuilder((GetFriendInfoOneReqArgs) pojo);
		}
		return null;
	}
}
