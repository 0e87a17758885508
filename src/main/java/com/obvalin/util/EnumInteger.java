package com.obvalin.util;

/**
 * An enum that travels as an int on the wire; intValue gives that code.
 */
public interface EnumInteger {

    int intValue();
}
