/*
 * Wraps an AddresslistIdDetailCombo in a new AddresslistIdDetailComboBuilder; any other object, or
 * null, yields null instead of a builder.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class AddresslistIdDetailComboBuilderFactory implements BuilderFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof AddresslistIdDetailCombo)
            return (Builder<T>) new AddresslistIdDetailComboBuilder((AddresslistIdDetailCombo) data);
        else
            return null;
    }

}
