/*
 * Creates a PublistInfoRspArgsBuilder for a PublistInfoRspArgs argument and returns null for any
 * other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class PublistInfoRspArgsBuilderFactory implements BuilderFactory
{

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data)
	{
		if (data instanceof PublistInfoRspArgs)
		{
			return (Builder<T>) new PublistInfoRspArgsBuilder((PublistInfoRspArgs) data);
		}
		return null;
	}

}
