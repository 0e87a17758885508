package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Vector;

/**
 * <p>Module class is working as base class for all primary modules inside
 * the core package. It defines main thread entry for each module.</p>
 */
public abstract class Module extends Thread {

    /**
     * This static value is set to 0, indicates the log should take all the
     * messages
     */
    public static final int LOG_ALL = 0;

    /**
     * This static value is set to 1, indicates the log should only take the
     * exception messages
     */
    public static final int LOG_EXCEPTION_ONLY = 1;

    /**
     * This static value reference to the state of the module when it is off
     */
    public static final int MODULE_STATE_OFF = 0;

    /**
     * This static value reference to the state of the module when it is on
     */
    public static final int MODULE_STATE_ON = 1;

    /**
     * This static value reference to the state of the module when it is paused
     */
    public static final int MODULE_STATE_PAUSED = 2;

    /**
     * <p>The exit code when exiting module with unknown reason.</p>
     */
    public static final int EXIT_UNKNOWN = 0;

    /**
     * <p>The exit code when exiting module normally.</p>
     */
    public static final int EXIT_NORMAL = 1;

    /**
     * <p>The exit code when exiting module abnormally.</p>
     */
    public static final int EXIT_ABNORMAL = 2;

    // +----------------------------------------------------------------+
    // | Defines the exit code yielded back from the module           |
    // +----------------------------------------------------------------+
    private int m_exitCode = EXIT_UNKNOWN;

    /**
     * Starts ON so that run() consumes requests as soon as the thread starts. The loop ends only
     * once the state is set to OFF; PAUSED keeps it running.
     */
    private int m_state = MODULE_STATE_ON;

    private Vector m_requestPool;

    protected Module() {
        m_requestPool = new Vector(3);
    }

    public int getModuleState() {
        return m_state;
    }

    /**
     * <p>Main logic for handling a pending request.</p>
     * @param req a pending request
     * @return void
     */
    public final void handleRequest(Request req) {
        // Appends under the pool lock and wakes the waiting run() thread. run() always takes index
        // 0, so requests are handled in arrival order.
        synchronized (m_requestPool) {
            m_requestPool.addElement(req);
            m_requestPool.notify();
        }
    }

    /**
     * <p>Main thread entry for the current module.</p>
     * @return void
     */
    public void run() {
        try {
            Request req = null;
            // The state is rechecked only when wait() returns. A thread blocked on an empty pool
            // therefore sees OFF only after the next handleRequest or an interrupt.
            while (m_state != MODULE_STATE_OFF) {
                try {
                    if (req == null) {
                        synchronized (m_requestPool) {
                            if (m_requestPool.size() == 0) {
                                // Continue rather than read after waking, so the state is checked
                                // again before any element is taken.
                                m_requestPool.wait();
                                continue;
                            } else {
                                req = (Request) m_requestPool.elementAt(0);
                                m_requestPool.removeElementAt(0);
                            }
                        }
                    }
                    // +------------------------------------------------+
                    // | Finally get into real logic
                    // +------------------------------------------------+
                    doExecuteRequest(req);
                    // Cleared so that the next pass pulls a fresh request from the pool.
                    req = null;
                }
                catch (InterruptedException ie) {
                    // An interrupt is only logged. The loop goes on unless the state is OFF.
                    log(getClass(), "The module thread is interrupted");
                }
                catch (Exception ex) {
                    log(getClass(), ex);
                    // A request that throws is dropped and never retried.
                    req = null;
                }
            }
            // +---------------------------------------------------------------+
            // | System has been destroyed in its extension, do finalizing
            // +---------------------------------------------------------------+
            m_exitCode = doDestroy();
            // The byte from doDestroy() is widened to int. Only EXIT_NORMAL counts as a clean
            // shutdown.
            if (m_exitCode == EXIT_NORMAL) {
                log(getClass(), "The module thread has been destroyed successfully!");
            } else {
                log(getClass(), "The module thread has been destroyed abnormally!");
            }
        }
        catch (Exception ex) {
            // Catches anything that escapes the loop or doDestroy(). The thread then ends either
            // way.
            log(getClass(), "Root exception on THREAD#3");
            log(getClass(), ex);
        }
        catch (Error er) {
            log(getClass(), "Root error on THREAD#3");
            log(getClass(), er.toString());
            er.printStackTrace();
        }
    }

    /**
     * <p>This method wraps Logger.addLog() method to dump exception to the
     * log file. Exception on the main thread should be logged when it occured.</p>
     * @param c the class object
     * @param e the exception to be logged
     * @return void
     */
    protected void log(Class c, Exception e) {
        Logger.addLog(c, e);
    }

    /**
     * <p>This method wraps Logger.addLog() method to dump a message to the
     * log file.</p>
     * @param c the class object
     * @param message the message to be logged
     * @return void
     */
    protected void log(Class c, String message) {
        Logger.addLog(c, message);
    }

    /**
     * <p>Sets the module state in a multithreaded safe way.</p>
     * @param state the new module state
     */
    protected synchronized void setState(int state) {
        m_state = state;
    }

    /**
     * <p>This method offers a quick way to clear all the pending requests inside
     * a queue.</p>
     * @return void
     */
    protected void clearRequestPool() {
        synchronized (m_requestPool) {
            // Every pending request gets setResponse(-999, null) before the pool is emptied, so no
            // caller is left without a response. Null entries are skipped.
            for (int i = m_requestPool.size() - 1; i >= 0; i--) {
                Request req = (Request) m_requestPool.elementAt(i);
                if (req != null) {
                    req.setResponse(-999, null);
                }
            }
            m_requestPool.removeAllElements();
        }
    }

    /**
     * <p>Implements real request handling logic body.</p>
     * @param req a pending request
     * @return void
     */
    protected abstract void doExecuteRequest(Request req);

    /**
     * <p>Performs finalize work when module is about to be destroyed, object
     * releasing code should be added here. After this process, the current
     * module thread will exit at the same time.</p>
     * @return byte the code to the event inside doDestroy() method
     */
    protected abstract byte doDestroy();

}
