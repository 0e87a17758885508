/*
 * Holds one partial wake lock, which keeps the CPU running while the screen may be off, created
 * through the application context's PowerManager under the caller's tag. Acquire and release both
 * check isHeld first, so repeated acquires leave a single hold that one release frees, and
 * releasing an unheld lock does nothing.
 */
package com.obvalin.sdk.common.util;

import android.content.Context;
import android.os.PowerManager;

import com.obvalin.sdk.common.LogF;

public class WakeLockUtil {
    private final PowerManager.WakeLock mWakeLock;
    private final String mTag;

    public WakeLockUtil(Context context, String tag) {
        mTag = tag;
        final PowerManager pm = (PowerManager) (context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE));
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
    }

    public void acquireWakeLock() {
        if (mWakeLock != null) {
            if (LogF.DEBUG) {
                LogF.d(mTag, "acquireWakeLock.mWakeLock.isHeld() = " + mWakeLock.isHeld());
            }
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            if (LogF.DEBUG) {
                LogF.d(mTag, "releaseWakeLock.mWakeLock.isHeld() = " + mWakeLock.isHeld());
            }
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }
}
