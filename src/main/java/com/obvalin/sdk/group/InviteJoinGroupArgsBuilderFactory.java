/*
 * Returns an InviteJoinGroupArgsBuilder for an InviteJoinGroupArgs, and null for any other object
 * or for null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class InviteJoinGroupArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data){
		if(data instanceof InviteJoinGroupArgs){
			return (Builder<T>) new InviteJoinGroupArgsBuilder((InviteJoinGroupArgs)data);
		}
	return null;
	}
}
