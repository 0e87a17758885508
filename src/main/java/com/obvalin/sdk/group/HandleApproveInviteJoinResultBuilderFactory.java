/*
 * Returns a HandleApproveInviteJoinResultBuilder for a HandleApproveInviteJoinResult, and null for
 * any other object or for null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class HandleApproveInviteJoinResultBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data){
		if(data instanceof HandleApproveInviteJoinResult){
			return (Builder<T>) new HandleApproveInviteJoinResultBuilder((HandleApproveInviteJoinResult)data);
		}
	return null;
	}
}
