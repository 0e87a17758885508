package cn.com.prinofen.util;

import android.os.Handler;
import android.os.Looper;

import cn.com.prinofen.PrinofenLog;

/**
 * Catches the exceptions that no thread of the process catches. The listener is told on a thread
 * of its own that has a Looper, so it can show a toast; exitDelay milliseconds later it is told
 * to end the process. The crashed thread waits until then.
 */
public class CrashCatcher implements Thread.UncaughtExceptionHandler {

    /**
     * Told about an uncaught exception, then, after the delay, that the process is to end.
     */
    public interface CrashListener {
        void uncaughtException(Thread t, Throwable e);

        void onCrashExit(Thread t, Throwable e);
    }

    private final String tag;
    private long exitDelay;
    private CrashListener listener;

    public CrashCatcher(String tag) {
        this.tag = tag;
    }

    /** Installs this catcher as the process's handler of uncaught exceptions. */
    public void start(long exitDelay, CrashListener listener) {
        this.exitDelay = exitDelay;
        this.listener = listener;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        PrinofenLog.error(tag, "uncaughtException in " + t.getName(), e);
        Thread reporter = new Thread("CrashCatcher-" + tag) {
            @Override
            public void run() {
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                try {
                    listener.uncaughtException(t, e);
                } catch (Throwable inner) {
                    PrinofenLog.error(tag, "crash listener failed", inner);
                }
                new Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onCrashExit(t, e);
                        } finally {
                            looper.quit();
                        }
                    }
                }, exitDelay);
                Looper.loop();
            }
        };
        reporter.start();
        try {
            reporter.join(exitDelay + 2000L);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }
}
