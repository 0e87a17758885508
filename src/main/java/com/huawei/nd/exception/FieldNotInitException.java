/*
 * Checked exception whose message names a field, as class name and field name, that must be
 * initialized, marked local or remote.
 */
package com.huawei.nd.exception;

public class FieldNotInitException extends Exception
{
    /**
     * auto generated serial version.
     */
    private static final long serialVersionUID = -2455184065134356677L;

    public FieldNotInitException(boolean isRemote, String className, String fieldName) {
        super((isRemote ? "Remote " : "Local ") + "filed need to be initialized: " + className + "." + fieldName);
    }
}
