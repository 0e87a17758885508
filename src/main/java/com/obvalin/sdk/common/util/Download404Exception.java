/*
 * Unchecked exception that only carries a message string.
 */
package com.obvalin.sdk.common.util;

public class Download404Exception extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Download404Exception(String e) {

        super(e);
    }
}
