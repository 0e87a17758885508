/*
 * Supplies a PullMsgResultsBuilder when given a PullMsgResults; any other object, or null, gets
 * null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class PullMsgResultsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof PullMsgResults) {
			return (Builder<T>) new PullMsgResultsBuilder(
					(PullMsgResults) data);
		}
		return null;
	}

}
