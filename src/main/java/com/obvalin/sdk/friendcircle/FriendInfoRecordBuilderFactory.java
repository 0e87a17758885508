/*
 * Creates a FriendInfoRecordBuilder for a FriendInfoRecord and returns null for any other object,
 * including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class FriendInfoRecordBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T pojo) {
		if (pojo instanceof FriendInfoRecord) {
			return (Builder<T>) new FriendInfoRecordBuilder((FriendInfoRecord) pojo);
		}
		return null;
	}
}
