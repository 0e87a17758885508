/*
 * Creates the builder that serializes a RoamingMessageDeleteResults value, and returns null when
 * the given object is of any other type.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RoamingMessageDeleteResultsBuilderFactory implements BuilderFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Builder<T> newBuilder(T data) {
		return data instanceof RoamingMessageDeleteResults ? (Builder<T>) new RoamingMessageDeleteResultsBuilder((RoamingMessageDeleteResults) data) : null;
	}
}
