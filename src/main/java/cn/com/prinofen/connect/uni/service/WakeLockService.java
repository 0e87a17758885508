/*
 * Base service that holds at most one partial wake lock, so the CPU keeps running while subclass
 * work is in progress.
 */
package cn.com.prinofen.connect.uni.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

/**
 * The Class WakeLockService.
 * 
 */
public abstract class WakeLockService extends Service {

    /** The wake lock. */
    private PowerManager.WakeLock wakeLock;

    /**
     * Acquire wake lock.
     */
    @SuppressLint("Wakelock")
	protected final void acquireWakeLock() {
        // While a lock is stored, a second acquire does nothing, so acquire calls do not stack.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());

            wakeLock.acquire();
        }
    }
    
    /**
     * Release wake lock.
     */
    protected final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // Cleared so that a later acquireWakeLock creates and takes a fresh lock.
            wakeLock = null;
        }
    }
}
