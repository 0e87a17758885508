package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.UserPropertiesListener;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * <p>UserPropertiesEventDispatcher builds the event connection between the
 * UserProperties class and its observers.</p>
 */
public class UserPropertiesEventDispatcher {

    /**
     * Listeners are held through WeakReferences, so registering does not keep a listener alive.
     * Callers must hold their own strong reference to it.
     */
    private Vector m_listeners = new Vector(5);
    private final CoreModule m_coreModule;

    protected UserPropertiesEventDispatcher(CoreModule cm) {
        // Fails fast here, because notify and log both call through m_coreModule.
        if (cm == null) {
            throw new IllegalArgumentException("CoreModule instance must be specified!");
        }
        m_coreModule = cm;
    }

    /**
     * <p>Insert the UserPropertiesListener to the collection to "observe"
     * the current UserProperties changes.</p>
     * 
     * @param upl
     *            pending user properties listener
     * 
     * @return void
     */
    protected void addUserPropertiesEventListener(UserPropertiesListener upl) {
        synchronized (m_listeners) {

            // +----------------------------------------------------------------+
            // | Explicitly remove those objects garbage collected before
            // +----------------------------------------------------------------+
            for (int i = m_listeners.size() - 1; i >= 0; i--) {
                // The list is walked backwards so that removeElementAt does not shift entries that
                // have not been visited yet. Cleared references are purged along the way.
                WeakReference wr = (WeakReference) m_listeners.elementAt(i);
                UserPropertiesListener tempSsl = (UserPropertiesListener) wr.get();
                if (tempSsl == null) {
                    m_listeners.removeElementAt(i);
                } else if (tempSsl == upl) {
                    // A duplicate is detected by identity, not equals(). Re-registering the same
                    // object is logged and ignored.
                    log(getClass(), "System state event listener has been registered!");
                    return;
                }
            }

            // +----------------------------------------------------------------+
            // | The listener has not been registered yet. Add it.
            // +----------------------------------------------------------------+
            m_listeners.addElement(new WeakReference(upl));
        }
    }

    /**
     * <p>Executes UserProperties notify business to the registered
     * UserPropertiesListener collection.</p>
     * 
     * @return void
     */
    protected void executeNotify() {
        // +--------------------------------------------------------+
        // | Lock the collection to maintain the reference tuple
        // +--------------------------------------------------------+
        synchronized (m_listeners) {
            // The whole pass holds the list lock, so other threads that add or remove listeners
            // block until every listener returns. Callbacks run on the calling thread.
            int len = m_listeners.size();
            int i = len - 1;
            for (; i >= 0; i--) {

                // +-------------------------------------------------+
                // | Get the wrapped listener object
                // +-------------------------------------------------+
                WeakReference wr = (WeakReference) m_listeners.elementAt(i);
                // Iterating backwards notifies the most recently registered listener first. A
                // listener added during a callback lands past the current index and is not
                // notified in this pass.
                UserPropertiesListener upl = (UserPropertiesListener) wr.get();

                // +--------------------------------------------------+
                // | Listener has been garbaaged, remove the reference
                // +--------------------------------------------------+
                if (upl == null) {
                    // A listener that has been collected is removed, and the loop moves on without
                    // notifying it.
                    m_listeners.removeElementAt(i);
                    continue;
                }

                // +---------------------------------------------------+
                // | Execute notification
                // +---------------------------------------------------+
                upl.onUserPropertiesChange(m_coreModule.getUserProperties());
            }
        }
    }

    /**
     * <p>Remove the given UserPropertiesListener from the registered
     * listener collection.</p>
     * 
     * @param fsl
     *            Specifies the listener to remove
     * 
     * @return void
     */
    protected void removeUserPropertyListener(UserPropertiesListener fsl) {
        synchronized (m_listeners) {
            // +----------------------------------------------------------------+
            // | Explicitly remove those objects garbage collected before
            // +----------------------------------------------------------------+
            for (int i = m_listeners.size() - 1; i >= 0; i--) {
                WeakReference wr = (WeakReference) m_listeners.elementAt(i);
                UserPropertiesListener tempDel = (UserPropertiesListener) wr.get();
                if (tempDel == null) {
                    m_listeners.removeElementAt(i);
                } else {
                    // Only the first entry with the same identity is removed, and the method
                    // returns at once. Cleared references before it are still purged.
                    if (tempDel == fsl) {
                        m_listeners.removeElementAt(i);
                        return;
                    }
                }
            }
            // Reached only when no live entry matches the given listener.
            log(getClass(), "data event listener has not been registered!");
        }
    }

    private void log(Class c, String message) {
        m_coreModule.log(c, message);
    }
}
