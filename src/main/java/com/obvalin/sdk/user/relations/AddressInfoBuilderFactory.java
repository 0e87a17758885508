/*
 * Returns a new AddressInfoBuilder when given an AddressInfo, and null for any other object,
 * including a null argument.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class AddressInfoBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof AddressInfo)
            return (Builder<T>) new AddressInfoBuilder((AddressInfo) data);
        else
            return null;
    }

}
