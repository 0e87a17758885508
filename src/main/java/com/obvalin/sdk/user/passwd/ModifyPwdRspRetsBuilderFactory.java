/*
 * Creates a ModifyPwdRspRetsBuilder for a ModifyPwdRspRets and returns null for any other
 * argument, including null.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ModifyPwdRspRetsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked") 
	@Override
	public <T> Builder<T> newBuilder(T t){
		if(t instanceof ModifyPwdRspRets)
			return (Builder<T>) new ModifyPwdRspRetsBuilder((ModifyPwdRspRets)t);
		return null;
	}
}
