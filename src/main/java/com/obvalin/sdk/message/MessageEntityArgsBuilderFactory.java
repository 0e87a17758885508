/*
 * Returns a MessageEntityArgsBuilder for a MessageEntityArgs, and null for any other object or for
 * null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class MessageEntityArgsBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof MessageEntityArgs) {
			return (Builder<T>) new MessageEntityArgsBuilder((MessageEntityArgs) data);
		}
		return null;
	}
}
