/*
 * Returns a SystemNotifyArgsBuilder when given a SystemNotifyArgs, and null for any other object.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class SystemNotifyArgsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
	@Override
    public <T> Builder<T> newBuilder(T obj)
    {
        if (obj instanceof SystemNotifyArgs)
        {
            return (Builder<T>) (new SystemNotifyArgsBuilder((SystemNotifyArgs) obj));
        }
        return null;
    }
}
