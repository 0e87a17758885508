/*
 * Creates a HandleApproveInviteJoinItemBuilder for a HandleApproveInviteJoinItem instance and
 * returns null for anything else, including null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class HandleApproveInviteJoinItemBuilderFactory implements
		BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		return (data instanceof HandleApproveInviteJoinItem ? (Builder<T>) new HandleApproveInviteJoinItemBuilder(
				(HandleApproveInviteJoinItem) data) : null);
	}
}
