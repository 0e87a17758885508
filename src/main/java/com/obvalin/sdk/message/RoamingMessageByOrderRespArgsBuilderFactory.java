/*
 * Returns a RoamingMessageByOrderRespArgsBuilder wrapping the given object when it is a
 * RoamingMessageByOrderRespArgs or a subclass of it, and null for anything else, null included.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RoamingMessageByOrderRespArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	public <T>  Builder<T> newBuilder(T data){
		if(data instanceof RoamingMessageByOrderRespArgs){
			return (Builder<T>) new RoamingMessageByOrderRespArgsBuilder((RoamingMessageByOrderRespArgs)data);  
		}
		return null;
	}
}
