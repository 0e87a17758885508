/*
 * Returns a MessageEntityBuilder wrapping the given object when it is a MessageEntity, and null
 * for any other type.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class MessageEntityBuilderFactory implements BuilderFactory {
	/**
	 * 获取Builder
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		if( data instanceof  MessageEntity) return (Builder<T>) new MessageEntityBuilder((MessageEntity)data);
		return null;
	}
}
