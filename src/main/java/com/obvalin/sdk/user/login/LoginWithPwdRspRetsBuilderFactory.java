/*
 * Creates a LoginWithPwdRspRetsBuilder for a LoginWithPwdRspRets and returns null for any other
 * object, including null, since instanceof is false for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class LoginWithPwdRspRetsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof LoginWithPwdRspRets) {
            return (Builder<T>) new LoginWithPwdRspRetsBuilder((LoginWithPwdRspRets)data);
        }
        return null;
    }

}
