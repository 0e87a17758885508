/*
 * Creates a DeleteCommentReqArgsBuilder for a DeleteCommentReqArgs argument; any other object, or
 * null, yields null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class DeleteCommentReqArgsBuilderFactory implements BuilderFactory {

    @Override
    public <T> Builder<T> newBuilder(T d) {
        if (d instanceof DeleteCommentReqArgs) {
            return (Builder<T>) new DeleteCommentReqArgsBuilder((DeleteCommentReqArgs) d);
        }
        return null;
    }

}
