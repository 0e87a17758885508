package com.obvalin.sdk.user.relations.entity;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class AddressListRelationsEntityBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T t) {
        // Returns null for any other type.
        if (t instanceof AddressListRelationsEntity) {
            return (Builder<T>) new AddressListRelationsEntityBuilder((AddressListRelationsEntity) t);
        }
        return null;
    }
}
