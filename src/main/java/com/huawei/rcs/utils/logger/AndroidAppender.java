/*
 * Writes Logger traces to SciLog under the tag "[RCS][classname]". Warnings go to the debug
 * channel, error and fatal go to the error channel, and debug or unknown levels go to the info
 * channel.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

public class AndroidAppender extends Appender {

    @Override
    public synchronized void printTrace(String classname, int level, String trace) {
        String tag = "[RCS][" + classname + "]";
        if (level == Logger.INFO_LEVEL) {
            SciLog.i(tag, trace);
        } else if (level == Logger.WARN_LEVEL) {
            SciLog.d(tag, trace);
        } else if (level == Logger.ERROR_LEVEL) {
            SciLog.e(tag, trace);
        } else if (level == Logger.FATAL_LEVEL) {
            SciLog.e(tag, trace);
        } else {
            // Debug trace
            SciLog.i(tag, trace);
        }
    }

}
