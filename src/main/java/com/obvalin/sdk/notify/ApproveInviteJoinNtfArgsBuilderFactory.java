/*
 * Creates an ApproveInviteJoinNtfArgsBuilder for an ApproveInviteJoinNtfArgs object, and returns
 * null when the given object is of any other type.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ApproveInviteJoinNtfArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		return data instanceof ApproveInviteJoinNtfArgs ? (Builder<T>) new ApproveInviteJoinNtfArgsBuilder((ApproveInviteJoinNtfArgs) data)
				: null;
	}
}
