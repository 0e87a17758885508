/*
 * Returns a DeleteMsgResultBuilder for a DeleteMsgResult, and null for any other object or for
 * null.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteMsgResultBuilderFactory implements BuilderFactory {

	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof DeleteMsgResult) {
			return (Builder<T>) new DeleteMsgResultBuilder((DeleteMsgResult) data);
		}
		return null;
	}
}
