/*
 * Creates a VerifyCertPicReqArgsBuilder when given a VerifyCertPicReqArgs, and returns null for
 * any other object.
 */
package com.obvalin.sdk.certpic;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class VerifyCertPicReqArgsBuilderFactory implements BuilderFactory {
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof VerifyCertPicReqArgs) {
			return (Builder<T>) new VerifyCertPicReqArgsBuilder(
					(VerifyCertPicReqArgs) data);
		}
		return null;
	}
}
