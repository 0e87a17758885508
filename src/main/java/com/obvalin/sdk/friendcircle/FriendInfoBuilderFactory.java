/*
 * Wraps a FriendInfo in a new FriendInfoBuilder; any other object, or null, gets null back.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class FriendInfoBuilderFactory implements BuilderFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof FriendInfo) {
            return (Builder<T>) new FriendInfoBuilder((FriendInfo) data);
        }
        return null;
    }
}
