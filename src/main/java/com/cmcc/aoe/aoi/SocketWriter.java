/*
 * Performs one socket write on its own thread so the caller can stop waiting after a time limit.
 * writeWithTimeout starts the thread, waits on ready until run has begun, and then joins for the
 * given milliseconds. A thread still running after that becomes a TimeoutException, and an
 * exception caught in run is rethrown to the caller. Each instance can be used once, because a
 * Thread starts only once.
 */
package com.cmcc.aoe.aoi;

import com.cmcc.aoe.util.Log;

import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeoutException;

final class SocketWriter extends Thread {
    private Socket socket;
    private byte[] data;
    /**
     * Set in run and read after join, both under the monitor of this.
     */
    private Exception error;
    /**
     * Has no permits until run releases it, so the join timeout starts only once the writer thread
     * is running.
     */
    private Semaphore ready;
    final SocketWorker owner;

    public SocketWriter(SocketWorker socketWorker) {
        this.error = null;
        this.ready = new Semaphore(0);
        this.owner = socketWorker;
    }

    public void writeWithTimeout(Socket socket, byte[] data, int millis) throws Exception {
        boolean isStop = true;
        this.socket = socket;
        this.data = data;

        start();
        Log.i("SocketWorker", "SocketWriter doWrite start");
        // An interrupt repeats the wait. If it came during acquire, the semaphore is waited on
        // again; otherwise ready is already null and only the join is repeated.
        while (isStop) {
            isStop = false;
            try {
                if (this.ready != null) {
                    this.ready.acquire();
                }
                this.ready = null;
                join(millis);
            } catch (Exception e) {
                isStop = true;
            }
        }
        // The write is left running and the caller gets TimeoutException.
        if (isAlive()) {
            Log.showTestInfo("SocketWorker", "SocketWriter doWrite timeout");
            throw new TimeoutException();
        }
        synchronized (this) {
            if (this.error != null) {
                Log.e("SocketWorker", "SocketWriter doWrite exception");
                throw this.error;
            }
        }
        Log.showTestInfo("SocketWorker", "SocketWriter dorite complete");
    }

    public void run() {
        try {
            this.ready.release();
            this.socket.getOutputStream().write(this.data);
        } catch (Exception e) {
            Log.showTestInfo("SocketWorker", "SocketWriter write Exception");
            synchronized (this) {
                this.error = e;
            }
        }
    }
}
