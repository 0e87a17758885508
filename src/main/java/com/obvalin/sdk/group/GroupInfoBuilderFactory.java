/*
 * Creates a GroupInfoBuilder when the argument is a GroupInfo, and returns null for any other
 * object.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GroupInfoBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T t) {
        if (t instanceof GroupInfo) {
            return (Builder<T>) new GroupInfoBuilder((GroupInfo) t);
        }
        return null;
    }
}
