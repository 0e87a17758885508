/*
 * Installs a process-wide default uncaught-exception handler that logs the crash in debug builds,
 * runs onPreTerminate on a new looper thread, sleeps, then calls onTerminate on the crashing
 * thread. The handler does nothing until init is called, and at crash time it reads the delay and
 * callback that init stored.
 */
package com.obvalin.sdk.common.util;

import android.os.Looper;
import android.os.SystemClock;

import com.obvalin.sdk.common.LogF;

public class CrashHandler {
    private final String fTag = "CrashHandler";
    private final String mTag;
    private long mPreTerminateMillis;
    private OnCrash mOnCrash;

    public interface OnCrash {
        void onPreTerminate(Thread thread, Throwable throwable);

        void onTerminate(Thread thread, Throwable throwable);
    }

    public CrashHandler(String tag) {
        mTag = tag;
    }

    /**
     * Replaces whatever default handler was set before, and a repeat call overwrites the stored
     * delay and callback.
     */
    public void init(long preTerminateMillis, OnCrash onCrash) {
        mPreTerminateMillis = preTerminateMillis;
        mOnCrash = onCrash;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable ex) {
                if (LogF.DEBUG) {
                    LogF.e(fTag, "mTag = " + mTag + ", thread = " + thread, ex);
                }
                // Give the callback a looper thread of its own before termination
                new Thread() {
                    @Override
                    public void run() {
                        // Looper.prepare lets onPreTerminate create Handlers, and Looper.loop then
                        // keeps this thread alive serving messages.
                        Looper.prepare();
                        if (mOnCrash != null) {
                            mOnCrash.onPreTerminate(thread, ex);
                        }
                        Looper.loop();
                    }
                }.start();

                // Gives the pre-terminate thread this many milliseconds before onTerminate runs,
                // and zero gives it no head start.
                SystemClock.sleep(mPreTerminateMillis);
                if (mOnCrash != null) {
                    mOnCrash.onTerminate(thread, ex);
                }
            }
        });
    }
}
