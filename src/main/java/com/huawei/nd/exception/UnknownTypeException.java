/*
 * Checked exception reporting a field whose type is not recognized; the field name is appended to
 * the message.
 */
package com.huawei.nd.exception;

public class UnknownTypeException extends Exception
{
    /**
     * auto generated serial version.
     */
    private static final long serialVersionUID = 8395496083454464201L;

    public UnknownTypeException(String fieldName) {
        super("Not recognized filed type: " + fieldName);
    }
}
