/*
 * Returns a DeleteMsgReqArgsBuilder for a DeleteMsgReqArgs, and null for any other object or for
 * null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteMsgReqArgsBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof DeleteMsgReqArgs) {
			return (Builder<T>) new DeleteMsgReqArgsBuilder((DeleteMsgReqArgs) data);
		}
		return null;
	}
}
