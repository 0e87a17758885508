/*
 * Supplies a RoamingMessageByOrderArgsBuilder when given a RoamingMessageByOrderArgs; any other
 * object, or null, gets null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RoamingMessageByOrderArgsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof RoamingMessageByOrderArgs) {
			return (Builder<T>) new RoamingMessageByOrderArgsBuilder(
					(RoamingMessageByOrderArgs) data);
		}
		return null;
	}

}
