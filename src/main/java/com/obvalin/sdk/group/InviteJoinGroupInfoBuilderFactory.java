/*
 * Returns an InviteJoinGroupInfoBuilder for an InviteJoinGroupInfo, and null for any other object
 * or for null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class InviteJoinGroupInfoBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data){
		if(data instanceof InviteJoinGroupInfo){
			return (Builder<T>) new InviteJoinGroupInfoBuilder((InviteJoinGroupInfo)data);
		}
	return null;
	}
}
