package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.model.ConnectionRequest;

import java.util.Vector;

/**
 * 链接线程
 */
public abstract class ConnectionThread extends Thread
implements IConnection {
    /**
     * off state(Thread will be destroyed)
     */
    public static final int THREAD_STATE_OFF = 0;

    /**
     * on state
     */
    public static final int THREAD_STATE_ON = 1;

    /**
     * paused state
     */
    public static final int THREAD_STATE_PAUSED = 2;
    /**
     * Shared request queue. It is also the monitor that producers must notify after adding a
     * request. setCRPool must supply it before run reaches the pool.
     */
    private volatile Vector m_connectionRequestPool; // ConnectionRequest[]
    /**
     * thread state, default is THREAD_STATE_ON
     */
    private int m_state = THREAD_STATE_ON;
    /**
     * client's local address
     */
    public static String local_ip;
    /**
     * client's local port
     */
    public static int local_port;
    /**
     * A null argument is ignored, so the previous pool stays in use.
     */
    public void setCRPool(Vector connectionRequestPool) {
        if (connectionRequestPool != null)
            m_connectionRequestPool = connectionRequestPool;
    }

    /**
     * set the state
     *
     * @param state
     */
    public void setState(int state) {
        // The state is stored before the notify, so a woken thread re-reads the new value.
        m_state = state;
        if (state == THREAD_STATE_ON) {
            // Thread is resumed
            synchronized (this) {
                this.notify();
            }
        } else if (state == THREAD_STATE_OFF) {
            // thread is destroied
            synchronized (this) {
                this.notify();
            }
            // interrupt reaches a thread blocked in the pool's wait, which notify on this object
            // does not wake.
            this.interrupt();
        }
    }

    /**
     * Get thread state
     *
     * @return the state of thread
     */
    public int getStates() {
        return m_state;
    }

    public void run() {
        ConnectionRequest cr = null;
        while (m_state != THREAD_STATE_OFF) {
            /*
             * If the thread is paused
             */
            if (m_state == THREAD_STATE_PAUSED) {
                try {
                    synchronized (this) {
                        // suspend, and wait for resume
                        while (m_state == THREAD_STATE_PAUSED)
                            this.wait();
                    }
                } catch (InterruptedException ie) {
                    // When interrupted while paused, the loop re-checks the state rather than
                    // going on to the pool.
                    continue;
                }
            }
            /*
             * Get cr if the last time occur Exception
             */
            if (cr == null) {
                try {
                    /*
                     * Find the executed SocketRequest.
                     */
                    synchronized (m_connectionRequestPool) {
                        /*
                         * Get cr
                         */
                        int poolSize = m_connectionRequestPool.size();
                        // Takes the first matching request in queue order. An HTTP thread takes
                        // protocol type 1, a socket thread takes type 2, and requests with no
                        // linked request are always skipped.
                        for (int i = 0; i < poolSize; i++) {
                            cr = (ConnectionRequest) m_connectionRequestPool.elementAt(i);

                            if(this.getConnectionType() == IConnection.HTTP_CONNECTION &&
                                    cr.getLinkedRequest() != null &&
                                    (cr.getProtocolType() == 1)) {
                                /*
                                 * Get the SocketRequest which need to be processed
                                 */
                                m_connectionRequestPool.removeElementAt(i);
                                break;
                            } else if(this.getConnectionType() == IConnection.SOCKET_CONNECTION &&
                                    cr.getLinkedRequest() != null &&
                                    (cr.getProtocolType() == 2)) {
                                /*
                                 * Get the SocketRequest which need to be processed
                                 */
                                m_connectionRequestPool.removeElementAt(i);
                                break;
                            } else {
                                // Reset so that a non-matching last element does not count as
                                // found.
                                cr = null;
                            }
                        }
                        /*
                         * Wating for the next SocketRequest.
                         */
                        if (cr == null) {
                            // Releases the pool lock while waiting. An interrupt from
                            // setState(THREAD_STATE_OFF) ends the wait.
                            m_connectionRequestPool.wait();
                            continue;
                        }
                    } // end synchronized (m_connectionRequestPool)
                    /*
                     * Execute the SocketRequest
                     */
                    executeConnectionRequest(cr);
                    // Cleared so the next pass fetches a new request.
                    cr = null;
                } catch (InterruptedException e) {
                    // Only the pool wait can throw this here; the loop then re-checks the state.
                    Logger.log(this.getClass(), "SentRequestPoolManageThread was terminated!");
                } catch (Exception e) {
                    // A request that fails is dropped, not put back or retried.
                    cr = null;
                }
            } // end if (cr == null)
        } // end while (m_state != THREAD_STATE_OFF)

        try {
            // doDestroy runs once, on this thread, after the loop ends.
            doDestroy();
        } catch (Exception e) {
            Logger.log(this.getClass(), "The connection thread has been destroyed abnormally," +
                    "Exception is " + e);
        }
    }
}
