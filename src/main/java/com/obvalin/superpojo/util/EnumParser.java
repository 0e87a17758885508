package com.obvalin.superpojo.util;

import java.lang.reflect.Method;

/**
 * Turns the number of an enum field on the wire into the enum constant.
 */
public class EnumParser {

    /**
     * The constant of enumClass for value: through its static valueOf(int) if it has one, else the
     * constant whose intValue() is value, else the constant at that ordinal; null if none matches.
     */
    public static Object parseInt(Class<?> enumClass, int value) {
        try {
            Method valueOf = enumClass.getMethod("valueOf", int.class);
            return valueOf.invoke(null, value);
        } catch (NoSuchMethodException e) {
            // no valueOf(int): match below
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Object[] constants = enumClass.getEnumConstants();
        try {
            Method intValue = enumClass.getMethod("intValue");
            for (Object constant : constants) {
                if (((Number) intValue.invoke(constant)).intValue() == value) {
                    return constant;
                }
            }
            return null;
        } catch (NoSuchMethodException e) {
            return value >= 0 && value < constants.length ? constants[value] : null;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
