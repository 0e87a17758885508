/*
 * Supplies a GetRelationShipRspArgsBuilder wrapping the given object when it is a
 * GetRelationShipRspArgs, and returns null for any other value, including null, since instanceof
 * is false for null.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

@SuppressWarnings("deprecation")
public class GetRelationShipRspArgsBuilderFactory implements BuilderFactory {
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof GetRelationShipRspArgs) {
			@SuppressWarnings("unchecked")
			Builder<T> builder = (Builder<T>) new GetRelationShipRspArgsBuilder((GetRelationShipRspArgs) data);
			return builder;
		}
		return null;
	}
}
