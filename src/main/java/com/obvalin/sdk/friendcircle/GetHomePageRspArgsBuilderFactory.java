/*
 * Wraps the given object in a new GetHomePageRspArgsBuilder when it is a GetHomePageRspArgs; for
 * any other object, and for null, newBuilder returns null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * BuilderFactory实现 GetHomePageRspArgsBuilderFactory
 */
public class GetHomePageRspArgsBuilderFactory implements BuilderFactory {

	/**
	 * newBuilder
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T obj) {
		Builder<T> builder = null;
		if (obj instanceof GetHomePageRspArgs) {
			builder = (Builder<T>)new GetHomePageRspArgsBuilder((GetHomePageRspArgs)obj);
		}
		return builder;
	}

}
