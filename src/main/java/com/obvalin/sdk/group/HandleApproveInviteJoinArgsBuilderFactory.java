/*
 * Creates a HandleApproveInviteJoinArgsBuilder for a HandleApproveInviteJoinArgs instance; any
 * other object, or null, yields null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class HandleApproveInviteJoinArgsBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		return (data instanceof HandleApproveInviteJoinArgs ? (Builder<T>) new HandleApproveInviteJoinArgsBuilder(
				(HandleApproveInviteJoinArgs) data) : null);
	}
}
