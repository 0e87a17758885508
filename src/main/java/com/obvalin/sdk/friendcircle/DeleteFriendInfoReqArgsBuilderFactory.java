/*
 * Returns a DeleteFriendInfoReqArgsBuilder wrapping the argument when it is a
 * DeleteFriendInfoReqArgs, and null for any other object, including null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteFriendInfoReqArgsBuilderFactory implements BuilderFactory {

    @Override
    public <T> Builder<T> newBuilder(T d) {
        if (d instanceof DeleteFriendInfoReqArgs) {
            return (Builder<T>) new DeleteFriendInfoReqArgsBuilder((DeleteFriendInfoReqArgs) d);
        }
        return null;
    }

}
