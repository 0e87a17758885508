/*
 * Creates a ModifyPwdReqArgsBuilder for a ModifyPwdReqArgs and returns null for any other
 * argument, including null.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ModifyPwdReqArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked") 
	@Override
	public <T> Builder<T> newBuilder(T t){
		if(t instanceof ModifyPwdReqArgs)
			return (Builder<T>) new ModifyPwdReqArgsBuilder((ModifyPwdReqArgs)t);
		return null;
	}
}
