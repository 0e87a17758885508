package com.obvalin.beside.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down on a timer thread: onTick every interval with the time left and the share of time
 * gone in percent, then onFinish. Callbacks don't run on the main thread.
 */
public abstract class MyCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private Timer mTimer;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();

    public synchronized void start() {
        cancel();
        final long stopTime = System.currentTimeMillis() + mMillisInFuture;
        final Timer timer = new Timer("MyCountDownTimer", true);
        mTimer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long left = stopTime - System.currentTimeMillis();
                if (left <= 0) {
                    cancel();
                    synchronized (MyCountDownTimer.this) {
                        if (mTimer == timer) {
                            MyCountDownTimer.this.cancel();
                        }
                    }
                    onFinish();
                } else {
                    int percent = mMillisInFuture > 0 ? (int) ((mMillisInFuture - left) * 100 / mMillisInFuture) : 100;
                    onTick(left, percent);
                }
            }
        }, 0, mCountdownInterval);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
