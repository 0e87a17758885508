/*
 * Creates a GroupListChangedArgsBuilder when the argument is a GroupListChangedArgs, and otherwise
 * returns null.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class GroupListChangedArgsBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T t) {
        if (t instanceof GroupListChangedArgs) {
            return (Builder<T>) new GroupListChangedArgsBuilder((GroupListChangedArgs) t);
        }
        return null;
    }
}
