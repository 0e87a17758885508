package com.obvalin.superpojo.util;

import java.util.List;

/**
 * Copies the elements the builders collect in lists into arrays.
 */
public class ArrayUtil {

    /**
     * Copies list (Byte or other Number elements) into array, which has list's size.
     */
    public static void listToArray(List<?> list, byte[] array) {
        int i = 0;
        for (Object element : list) {
            array[i++] = ((Number) element).byteValue();
        }
    }
}
