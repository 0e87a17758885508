package com.huawei.rcs.utils.logger;

/**
 * An output of Logger: receives each trace at or above Logger's trace level.
 */
public abstract class Appender {

    public abstract void printTrace(String classname, int level, String trace);
}
