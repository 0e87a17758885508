/*
 * Returns a PullNotifyResultsBuilder when given a PullNotifyResults, and null for any other
 * object.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class PullNotifyResultsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
	@Override
    public <T> Builder<T> newBuilder(T obj)
    {
        if (obj instanceof PullNotifyResults)
        {
            return (Builder<T>) (new PullNotifyResultsBuilder((PullNotifyResults) obj));
        }
        return null;
    }
}
