/*
 * Broadcasts state changes, given as integer codes with an attached object, to registered
 * PrinofenEventListener instances. Delivery is synchronous on the caller's thread while holding
 * the listener list lock. Listeners are held through WeakReferences, and each add, remove or
 * notify pass drops entries whose listener has been garbage collected. The last accepted state is
 * remembered, so code 600 is discarded while that state is 500, 508 or 501.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 通知内容分发类。 
 *
 */
public class PrinofenEventDispatcher {
	
	/**
	 * Starts at 500, so a 600 arriving before any other state is dropped.
	 */
	private int m_newState = 500;

	/**
	 * Module core.
	 */
	private CoreModule m_coreModule;
	
	/**
	 * Listeners.
	 */
	private Vector m_listeners;
	
	/**
	 * Class constructor.
	 * 
	 * @param cm Module core, not <B>null</B>.
	 */
	protected PrinofenEventDispatcher(CoreModule cm){
		m_coreModule = cm;
		/*
		 * Create items.
		 */
		m_listeners = new Vector(2);
	}
	
	/**
	 * Register PrinofenEventListener.
	 * 
	 * @param listener PrinofenEventListener instance.
	 */
	protected void addPrinofenStateEventListener(PrinofenEventListener listener){
		synchronized (m_listeners) {
			for (int i = m_listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference)m_listeners.elementAt(i);
				PrinofenEventListener tempDel = (PrinofenEventListener)wr.get();
				if (tempDel == null) { // Remove the idle data event listener
					m_listeners.removeElementAt(i);
				} else if (tempDel == listener) {
					this.log(getClass(), "data event listener has been registered! " 
							+ listener.getClass().getName());
					return;
				}
			}
			// Only a weak reference is kept, so the caller must hold its own strong reference or
			// the listener disappears without notice.
			m_listeners.addElement(new WeakReference(listener));
		}
	}
	/*
	 * 通知事件发生的变化。
	 */
	protected void notifyStateChange(int newState, Object obj){
		synchronized (m_listeners) {
			// Example: after notifying 508, a call with 600 is logged and ignored, and m_newState
			// stays 508. After any other state, 600 is delivered and stored.
			if(((m_newState == 500)
					|| (m_newState == 508)
					|| (m_newState == 501)) 
					&& (newState == 600)){
				this.log(getClass(), "Abandoned a event to client!");
				return;
			}
			// The state is recorded before the listener check, so it advances even when nobody is
			// listening.
			m_newState = newState;
			if(m_listeners.size() == 0){
				this.log(getClass(), "Try to notify Event : " + newState + " but no listener!");
				return;
			}
			// Iterating from the end keeps removals of collected listeners from shifting unvisited
			// indices. Listeners are called newest first inside the lock, so a slow listener holds
			// up other add, remove and notify calls.
			for (int i = m_listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference)m_listeners.elementAt(i);
				PrinofenEventListener tempDel = (PrinofenEventListener)wr.get();
				if (tempDel == null) { // Remove the idle data event listener
					m_listeners.removeElementAt(i);
				} else{
					this.log(getClass(), "Notify Event : " + newState + " -> " + tempDel.getClass().getName());
					tempDel.onPrinofenEvent(newState, obj);
				}
			}
		}
	}
	
	/**
	 * 移除状态事件通知监听。
	 * @param fsl 要移除的监听。
	 */
	protected void removePrinofenStateEventListener(PrinofenEventListener fsl){
		synchronized (m_listeners) {
			for (int i = m_listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference)m_listeners.elementAt(i);
				PrinofenEventListener tempDel = (PrinofenEventListener)wr.get();
				if (tempDel == null) { // Remove the idle data event listener
					m_listeners.removeElementAt(i);
				} else if (tempDel == fsl) {
					m_listeners.removeElementAt(i);
					return;
				}
			}
			this.log(getClass(), "data event listener has not been registered!");
		}
	}
	
	/**
	 * Master log method.
	 * 
	 * @param c Calling class.
	 * @param s Log message.
	 */
	private void log(Class c, String s) {
		this.m_coreModule.log(c, s);
	}
}
