package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * Returns a LoginArgsBuilder when given a LoginArgs, and null for any other object or for null.
 */
public class LoginArgsBuilderFactory implements BuilderFactory{

    @SuppressWarnings("unchecked")
	@Override
    public<T> Builder<T> newBuilder(T data) {
        return (data instanceof LoginArgs) ? (Builder<T>)new LoginArgsBuilder((LoginArgs)data) : null;
    }
}
