/*
 * Returns a QueryResultRspArgsBuilder wrapping the message when it is a QueryResultRspArgs, and
 * null for any other object or for null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class QueryResultRspArgsBuilderFactory implements BuilderFactory {
	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T message) {
		if (message instanceof QueryResultRspArgs) {
			return (Builder<T>) new QueryResultRspArgsBuilder((QueryResultRspArgs) message);
		}
		return null;
	}
}
