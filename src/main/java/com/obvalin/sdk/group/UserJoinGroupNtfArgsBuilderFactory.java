/*
 * Creates a UserJoinGroupNtfArgsBuilder for a UserJoinGroupNtfArgs instance and returns null for
 * any other object, null included.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class UserJoinGroupNtfArgsBuilderFactory implements BuilderFactory {
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof UserJoinGroupNtfArgs) {
            return (Builder<T>) new UserJoinGroupNtfArgsBuilder((UserJoinGroupNtfArgs) data);
        }
        return null;
    }
}
