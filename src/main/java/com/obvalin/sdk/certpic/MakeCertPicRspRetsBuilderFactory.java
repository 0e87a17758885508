/*
 * Returns a MakeCertPicRspRetsBuilder when the target is a MakeCertPicRspRets and null otherwise;
 * a null target also yields null.
 */
package com.obvalin.sdk.certpic;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class MakeCertPicRspRetsBuilderFactory implements BuilderFactory {
	@Override
	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T target) {
		if (target instanceof MakeCertPicRspRets) {
			return (Builder<T>) new MakeCertPicRspRetsBuilder((MakeCertPicRspRets) target);
		} else {
			return null;
		}
	}

}
