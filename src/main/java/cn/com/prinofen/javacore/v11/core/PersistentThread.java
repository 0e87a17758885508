package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.DataStorageAgent;

import java.util.Vector;

/**
 * Applies queued storage actions to the DataStorageAgent on its own thread, one at a time and in
 * the order they were queued.
 */
public class PersistentThread extends Thread {
    
    /**
     * One queued operation. A non-null mVersion means a version update. Otherwise mIsMultiId
     * chooses between a batch put and a single put.
     */
    class DataAction {
        String mId;
        byte[] mBde;
        int mType;
        boolean mIsMultiId;
        String[] mIds;
        byte[][] mBdes;
        String mVersion = null;
    }
    
    private DataStorageAgent m_dsa;
    private final CoreModule m_coreModule;
    private final Vector m_dataPool;
    
    public PersistentThread(CoreModule cm) {
        m_coreModule = cm;
        m_dataPool = new Vector(2);
        // The thread starts inside the constructor, before setDataStorageAgent is called. m_dsa is
        // still null at this point.
        start();
    }
    
    /**
     * <p>Main thread entry for the current module.</p>
     * 
     * @return void
     */
    public void run() {
        try {
            // This loop exits only when the thread is interrupted. A failing action is logged and
            // lost, and the next one is taken.
            while (true) {
                try {
                    DataAction da;
                    synchronized (m_dataPool) {
                        if (m_dataPool.size() != 0) {
                            da = (DataAction) m_dataPool.elementAt(0);
                            m_dataPool.removeElementAt(0);
                        } else {
                            m_dataPool.wait();
                            continue;
                        }
                    }
                    executeNotify(da);
                }
                catch (InterruptedException ie) {
                    log(getClass(), "The module thread is interrupted");
                    return;
                }
                catch (Exception ex) {
                    log(getClass(), ex);
                }
            }
        } catch (Exception ex) {
            log(getClass(), "Root exception on THREAD#3");
            log(getClass(), ex);
        } catch (Error ex) {
            log(getClass(), "Root error on THREAD#3");
            log(getClass(), ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * <p>This method wraps CoreModule.log() method to dump exception to the
     * log file. Exception on the main thread should be logged when it occured.</p>
     * 
     * @param c the class object
     * 
     * @param e the exception to be logged
     * 
     * @return void
     */
    private void log(Class c, Exception e) {
        m_coreModule.log(c, e);
    }

    /**
     * <p>This method wraps CoreModule.log() method to dump a message to the
     * log file.</p>
     * 
     * @param c the class object
     * 
     * @param message the message to be logged
     * 
     * @return void
     */
    private void log(Class c, String message) {
        m_coreModule.log(c, message);
    }
    
    private void executeNotify(DataAction da) {
        // m_dsa must be set before the first action is dequeued. Synchronizing on null throws
        // NullPointerException, which run() logs, and the action is dropped.
        synchronized (m_dsa) {
            // A version update takes precedence. setVersion leaves mIsMultiId false, so a version
            // action never reaches a put.
            if (da.mVersion != null) {
                m_dsa.setVersion(da.mType, da.mVersion);
            } else if (da.mIsMultiId) {
                m_dsa.put(da.mType, da.mIds, da.mBdes);
            } else {
                m_dsa.put(da.mType, da.mId, da.mBde);
            }
        }
    }
    
    protected void put(int dataType, String id, byte[] data) {
        synchronized (m_dataPool) {
            DataAction da = new DataAction();
            da.mType = dataType;
            da.mIsMultiId = false;
            da.mId = id;
            da.mBde = data;
            m_dataPool.addElement(da);
            // Wakes the single consumer thread if it is waiting on an empty pool.
            m_dataPool.notify();
        }
    }
    
    protected void put(int dataType, String[] ids, byte[][] datas) {
        synchronized (m_dataPool) {
            DataAction da = new DataAction();
            da.mType = dataType;
            da.mIsMultiId = true;
            da.mIds = ids;
            da.mBdes = datas;
            m_dataPool.addElement(da);
            m_dataPool.notify();
        }
    }
    
    protected void setVersion(int dataType, String version) {
        synchronized (m_dataPool) {
            DataAction da = new DataAction();
            da.mType = dataType;
            da.mVersion = version;
            m_dataPool.addElement(da);
            m_dataPool.notify();
        }
    }
    
    /**
     * <p>This method offers a quick way to clear all the pending data actions
     * inside a queue.</p>
     * 
     * @return void
     */
    public void clearPool() {
        synchronized (m_dataPool) {
            // Pending actions are discarded without being applied. An action already dequeued by
            // run() still executes.
            m_dataPool.removeAllElements();
        }
    }
    
    protected void setDataStorageAgent(DataStorageAgent dsa) {
        m_dsa = dsa;
    }
    
}
