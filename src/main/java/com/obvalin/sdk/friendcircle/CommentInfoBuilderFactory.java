/*
 * Creates a CommentInfoBuilder for a CommentInfo argument; any other object, or null, yields null.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class CommentInfoBuilderFactory implements BuilderFactory {

    @Override
    public <T> Builder<T> newBuilder(T d) {
        if (d instanceof CommentInfo) {
            return (Builder<T>) new CommentInfoBuilder((CommentInfo) d);
        }
        return null;
    }

}
