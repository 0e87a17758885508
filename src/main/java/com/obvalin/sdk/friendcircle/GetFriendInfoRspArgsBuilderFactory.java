/*
 * Gives a GetFriendInfoRspArgsBuilder wrapping the given object when it is a GetFriendInfoRspArgs,
 * and null for anything else, null included.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GetFriendInfoRspArgsBuilderFactory implements BuilderFactory {

    @Override
    public <T> Builder<T> newBuilder(T data) {
        return data instanceof GetFriendInfoRspArgs ? (Builder<T>) new GetFriendInfoRspArgsBuilder(
                (GetFriendInfoRspArgs) data) : null;
    }
}
