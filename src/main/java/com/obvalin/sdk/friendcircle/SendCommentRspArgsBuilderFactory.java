/*
 * Builds a SendCommentRspArgsBuilder for a SendCommentRspArgs argument and returns null for
 * anything else, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SendCommentRspArgsBuilderFactory implements BuilderFactory
{

	@SuppressWarnings("unchecked")
	public <T> Builder<T> newBuilder(T data)
	{
		if (data instanceof SendCommentRspArgs)
		{
			return (Builder<T>) new SendCommentRspArgsBuilder((SendCommentRspArgs) data);
		}
		return null;
	}

}
