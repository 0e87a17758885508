/*
 * Returns a RefuseInviteJoinGroupNtfItemBuilder wrapping the message when it is a
 * RefuseInviteJoinGroupNtfItem, and null for any other object or for null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RefuseInviteJoinGroupNtfItemBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T message) {
		if (message instanceof RefuseInviteJoinGroupNtfItem) {
			return (Builder<T>) new RefuseInviteJoinGroupNtfItemBuilder((RefuseInviteJoinGroupNtfItem) message);
		}
		return null;
	}
}
