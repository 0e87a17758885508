package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RegisterStatusComboBuilderFactory implements BuilderFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> Builder<T> newBuilder(final T data) {
        // Any other type gets null, so callers must check the result.
        if (data instanceof RegisterStatusCombo)
            return (Builder<T>) new RegisterStatusComboBuilder((RegisterStatusCombo) data);
        return null;
    }
}
