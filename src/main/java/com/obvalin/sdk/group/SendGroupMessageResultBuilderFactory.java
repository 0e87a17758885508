/*
 * Wraps the given object in a SendGroupMessageResultBuilder when it is a SendGroupMessageResult.
 * Any other object, or null (for which instanceof is false), gives null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * Builder Factory: SendGroupMessageResult
 */
public class SendGroupMessageResultBuilderFactory implements BuilderFactory {
    
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T obj) {
        if (obj instanceof SendGroupMessageResult) {
            return (Builder<T>)(new SendGroupMessageResultBuilder((SendGroupMessageResult)obj));
        }
        return null;
    }
    
}
