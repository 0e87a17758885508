/*
 * Creates a VerifyCertPicRspRetsBuilder when given a VerifyCertPicRspRets, and returns null for
 * any other object.
 */
package com.obvalin.sdk.certpic;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class VerifyCertPicRspRetsBuilderFactory implements BuilderFactory {
	public <T> Builder<T> newBuilder(T data) {
		if (data instanceof VerifyCertPicRspRets) {
			return (Builder<T>) new VerifyCertPicRspRetsBuilder(
					(VerifyCertPicRspRets) data);
		}
		return null;
	}
}
