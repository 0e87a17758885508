package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * Returns a KeepAliveRspRetsBuilder for a KeepAliveRspRets argument, and null for any other object
 * or for null.
 */
public class KeepAliveRspRetsBuilderFactory implements BuilderFactory{

    @SuppressWarnings("unchecked")
	@Override
    public<T> Builder<T> newBuilder(T data) {
        return (data instanceof KeepAliveRspRets) ? (Builder<T>)new KeepAliveRspRetsBuilder((KeepAliveRspRets)data) : null;
    }
}
