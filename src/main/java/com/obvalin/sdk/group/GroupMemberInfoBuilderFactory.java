/*
 * Creates a GroupMemberInfoBuilder when the argument is a GroupMemberInfo, and returns null for
 * any other object.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GroupMemberInfoBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T t) {
        if (t instanceof GroupMemberInfo) {
            return (Builder<T>) new GroupMemberInfoBuilder((GroupMemberInfo) t);
        }
        return null;
    }
}
