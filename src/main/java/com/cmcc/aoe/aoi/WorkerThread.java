/*
 * Thread whose run executes its owner SocketWorker's connect-and-read cycle.
 */
package com.cmcc.aoe.aoi;

final class WorkerThread extends Thread {
    final SocketWorker owner;

    WorkerThread(SocketWorker socketWorker) {
        this.owner = socketWorker;
    }

    public final void run() {
        this.owner.connectAndRead();
    }
}
