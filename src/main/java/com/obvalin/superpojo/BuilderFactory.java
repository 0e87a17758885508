package com.obvalin.superpojo;

/**
 * Makes the Builder of a pojo. Each pojo class X has a factory XBuilderFactory in its package,
 * which SuperPojo looks up by that name.
 */
public interface BuilderFactory {

    /**
     * The builder for data, or null if this factory does not handle its class.
     */
    <T> Builder<T> newBuilder(T data);
}
