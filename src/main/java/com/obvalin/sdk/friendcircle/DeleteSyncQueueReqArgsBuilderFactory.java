/*
 * Returns a DeleteSyncQueueReqArgsBuilder wrapping the given object when it is a
 * DeleteSyncQueueReqArgs, and null for any other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteSyncQueueReqArgsBuilderFactory implements BuilderFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof DeleteSyncQueueReqArgs) {
            return (Builder<T>) new DeleteSyncQueueReqArgsBuilder((DeleteSyncQueueReqArgs) data);
        }
        return null;
    }
}
