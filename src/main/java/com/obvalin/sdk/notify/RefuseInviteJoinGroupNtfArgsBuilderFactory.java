/*
 * Returns a RefuseInviteJoinGroupNtfArgsBuilder wrapping the message when it is a
 * RefuseInviteJoinGroupNtfArgs, and null for any other object or for null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RefuseInviteJoinGroupNtfArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T message) {
		if (message instanceof RefuseInviteJoinGroupNtfArgs) {
			return (Builder<T>) new RefuseInviteJoinGroupNtfArgsBuilder((RefuseInviteJoinGroupNtfArgs) message);
		}
		return null;
	}
}
