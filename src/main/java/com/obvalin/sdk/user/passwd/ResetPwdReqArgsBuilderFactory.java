/*
 * Creates a ResetPwdReqArgsBuilder for a ResetPwdReqArgs and returns null for any other argument,
 * including null.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ResetPwdReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked") 
	@Override
	public <T> Builder<T> newBuilder(T t){
		if(t instanceof ResetPwdReqArgs)
			return (Builder<T>) new ResetPwdReqArgsBuilder((ResetPwdReqArgs)t);
		return null;
	}
}
