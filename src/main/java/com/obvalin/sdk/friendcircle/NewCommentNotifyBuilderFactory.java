/*
 * Wraps the given object in a new NewCommentNotifyBuilder when it is a NewCommentNotify;
 * newBuilder returns null for other types and for null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * BuilderFactory实现 NewCommentNotifyBuilderFactory
 */
public class NewCommentNotifyBuilderFactory implements BuilderFactory {

	/**
	 * newBuilder
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T obj) {
		Builder<T> builder = null;
		if (obj instanceof NewCommentNotify) {
			builder = (Builder<T>)new NewCommentNotifyBuilder((NewCommentNotify)obj);
		}
		return builder;
	}

}
