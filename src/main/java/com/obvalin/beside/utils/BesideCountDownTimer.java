package com.obvalin.beside.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Runs on the looper of the thread that creates it. Timing uses elapsedRealtime, so time spent in
 * sleep still counts.
 */
public abstract class BesideCountDownTimer
{

    /**
     * The time in millis to count down in.
     */
    private final long mMillisInFuture;

    /**
     * The time in millis for each step.
     */
    private final long mCountdownInterval;

    /**
     * The system time in millis when we want to stop the count.
     */
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private final static int MSG = 1;
    private final static int CANCLE_MSG = 2;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public BesideCountDownTimer(long millisInFuture, long countDownInterval)
    {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel()
    {
        // Pending ticks are dropped, then onCancle runs later on the handler thread instead of
        // inside this call.
        mCancelled = true;
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(CANCLE_MSG));
    }

    /**
     * Start the countdown.
     */
    public synchronized final BesideCountDownTimer start()
    {
        mCancelled = false;
        onStart();
        // A non-positive duration calls onStart then onFinish with no tick.
        if (mMillisInFuture <= 0)
        {
            onFinish();
        }
        else
        {
            // The stop time is absolute, so late messages don't accumulate drift.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Callback fired when the time is up.
     */
    abstract public void onFinish();

    /**
     * Callback fired when the user cancle event.
     */
    abstract public void onCancle(long total);

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract public void onTick(long millisUntilFinished);
    
    public void onStart(){};

    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            // Locks on the same monitor as start(), so mStopTimeInFuture is never read mid-update.
            synchronized (BesideCountDownTimer.this)
            {
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (msg.what == CANCLE_MSG)
                {
                    // Elapsed is total minus remaining. 60000 total with 15000 left reports 45000.
                    // After the stop time it exceeds the total.
                    onCancle(mMillisInFuture - millisLeft);
                }
                else if (millisLeft <= 0)
                {
                    onFinish();
                }
                else if (millisLeft < mCountdownInterval)
                {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                }
                else
                {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    if (mCancelled)
                    {
                        return;
                    }

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
};
