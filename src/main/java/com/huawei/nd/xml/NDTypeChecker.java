package com.huawei.nd.xml;

import java.lang.annotation.Annotation;

/**
 * Tells how a field or array item is written to XML: a simple type becomes element text, a value
 * object (a class carrying the given marker annotation) becomes nested elements.
 */
public class NDTypeChecker {

    /** Primitives, their wrappers, String and enums. */
    public static boolean isSimpleType(Class<?> clazz) {
        return clazz.isPrimitive() || clazz == String.class || Number.class.isAssignableFrom(clazz)
                || clazz == Boolean.class || clazz == Character.class || clazz.isEnum();
    }

    /** Whether the class carries the annotation that marks value objects. */
    public static boolean isVOType(Class<?> clazz, Class<? extends Annotation> marker) {
        return clazz.isAnnotationPresent(marker);
    }
}
