/*
 * Creates a GroupMemberJoinNtfArgsBuilder for a GroupMemberJoinNtfArgs instance and returns null
 * for any other object, including null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GroupMemberJoinNtfArgsBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		return (data instanceof GroupMemberJoinNtfArgs ? (Builder<T>) new GroupMemberJoinNtfArgsBuilder(
				(GroupMemberJoinNtfArgs) data) : null);
	}
}
