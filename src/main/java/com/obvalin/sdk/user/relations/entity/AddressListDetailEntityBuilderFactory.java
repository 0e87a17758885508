/*
 * Returns an AddressListDetailEntityBuilder wrapping the given object when it is an
 * AddressListDetailEntity, and null for any other object, including null.
 */
package com.obvalin.sdk.user.relations.entity;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class AddressListDetailEntityBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof AddressListDetailEntity) {
            return (Builder<T>) new AddressListDetailEntityBuilder((AddressListDetailEntity) data);
        }
        return null;
    }

}
