/*
 * Returns a LoginWithSmsPwdReqRetsBuilder wrapping the object when it is a LoginWithSmsPwdReqRets,
 * and null for any other object or for null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class LoginWithSmsPwdReqRetsBuilderFactory implements BuilderFactory
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof LoginWithSmsPwdReqRets) {
            return (Builder<T>) new LoginWithSmsPwdReqRetsBuilder((LoginWithSmsPwdReqRets)data);
        }
        return null;
    }

}
