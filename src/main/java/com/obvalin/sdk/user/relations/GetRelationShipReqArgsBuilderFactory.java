/*
 * Builds a GetRelationShipReqArgsBuilder for a GetRelationShipReqArgs instance; any other object
 * yields null for the caller to handle.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

@SuppressWarnings("unchecked")
public class GetRelationShipReqArgsBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		return data instanceof GetRelationShipReqArgs ? (Builder<T>) new GetRelationShipReqArgsBuilder(
				(GetRelationShipReqArgs) data)
				: null;
	}
}
