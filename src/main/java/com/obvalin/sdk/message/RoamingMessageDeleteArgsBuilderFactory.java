/*
 * Returns a RoamingMessageDeleteArgsBuilder for a RoamingMessageDeleteArgs or a subclass of it,
 * and null for anything else, null included.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RoamingMessageDeleteArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	public <T>  Builder<T> newBuilder(T data){
		if(data instanceof RoamingMessageDeleteArgs){
			return (Builder<T>) new RoamingMessageDeleteArgsBuilder((RoamingMessageDeleteArgs)data);  
		}
		return null;
	}
}
