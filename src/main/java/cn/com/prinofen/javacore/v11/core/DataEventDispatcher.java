package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 数据事件驱动调度类，所有数据事件的驱动将依靠此类单独的线程来进行调度，调度过程中不会出现阻塞。
 * 此类中的事件也代表静态的数据刷新，与动态的事件（如回话请求）相对。
 * 如果静态的消息通知出现阻塞，则业务层会明显的锁定UI界面，会影响到上层接口的使用；如果阻塞状态过长，则会导致在短时间中的多个事件互相穿插，
 * 出现数据状态与预期不符的情况。此类单独写为一个线程，FIFO通知事件，耗时操作不会在用户线程中阻塞，大量资源消耗后会导致通知时间上的延时，
 * 不至于对上层利用某一状态产生过于严重的媒介阻断。
 */
public final class DataEventDispatcher extends Thread {

	/**
	 * Immutable queued event. m_isSingleData selects which data field is used; a null
	 * m_notifyTarget means every listener of the type.
	 */
	static class DataEvent {
		final int m_dataEventType;

		final int m_dataType;

		final BaseDataElement m_singleData;

		final BaseDataElement[] m_multiData;

		final boolean m_isSingleData;

		final DataEventListener m_notifyTarget;

		final int m_unreadMsgCount;

		DataEvent(int dataEventType, int dataType, BaseDataElement data,
				DataEventListener target, int count) {
			m_dataEventType = dataEventType;

			m_dataType = dataType;

			m_singleData = data;

			m_multiData = null;

			m_isSingleData = true;

			m_notifyTarget = target;

			m_unreadMsgCount = count;
		}

		DataEvent(int dataEventType, int dataType, BaseDataElement[] data,
				DataEventListener target, int count) {
			m_dataEventType = dataEventType;

			m_dataType = dataType;

			m_singleData = null;

			m_multiData = data;

			m_isSingleData = false;

			m_notifyTarget = target;

			m_unreadMsgCount = count;
		}
	}

	private final CoreModule m_coreModule;

	/**
	 * 各类别的数据事件监听
	 */
	private final Vector[] m_dataListeners;

	/**
	 * 事件池
	 */
	private final Vector m_dataEventPool;

	/**
	 * 通知事件
	 * 
	 * @param de
	 */
	private void executeNotify(DataEvent de) {
		// Callbacks run on the dispatcher thread while holding this type's listener lock, so
		// registering for the type from another thread waits until they return.
		Vector listeners = m_dataListeners[de.m_dataType];

		synchronized (listeners) {
			// Walking backwards lets removeElementAt(i) drop entries without shifting unvisited
			// ones; the newest listeners are notified first.
			for (int i = listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference) listeners.elementAt(i);

				// Listeners are held weakly, so one that is no longer referenced elsewhere is
				// pruned instead of kept alive.
				DataEventListener del = (DataEventListener) wr.get();

				if (del == null) { // Remove the idle data event listener
					listeners.removeElementAt(i);
				} else {
					/*
					 * If there is a special 'notify target' within the data
					 * event, and the target is NOT the current listener, then
					 * the event should be discarded.
					 */
					if (de.m_notifyTarget != null && de.m_notifyTarget != del) {
						continue;
					}
					if (de.m_isSingleData) {
						del.handleDataEvent(de.m_singleData, de.m_dataType,
								de.m_dataEventType);
					} else {
						del.handleDataEvent(de.m_multiData, de.m_dataType,
								de.m_dataEventType);
					}
				}
			}
		}
	}

	/**
	 * 属于接口的实现，将数据事件放入到事件池中，完成后会运行notify，通知里面的线程进行后续操作（结束掉Wait）。
	 */
	protected void handleDataEvent(int dataEventType, int dataType,
			BaseDataElement bde, DataEventListener del, int count) {
		// A null element is allowed here; DataContainer uses it as the empty placeholder event.
		DataEvent de = new DataEvent(dataEventType, dataType, bde, del, count);
		synchronized (m_dataEventPool) { // Push data event into pool.
			m_dataEventPool.addElement(de);
			m_dataEventPool.notify();
		}
	}

	/**
	 * 属于对handleDataEvent的重载实现，处理多个数据对象。
	 */
	protected void handleDataEvent(int dataEventType, int dataType,
			BaseDataElement[] bdes, DataEventListener del, int count) {
		// Null arrays pass only for event type 3, which clearAll sends without elements.
		if (bdes == null) {
			if (dataEventType == 3) {
				// 防止清所有数据时出现空指针异常
			} else {
				log(getClass(), "Null data element can not be notified!");
				return;
			}
		}

		DataEvent de = new DataEvent(dataEventType, dataType, bdes, del, count);
		synchronized (m_dataEventPool) { // Push data event into pool.
			m_dataEventPool.addElement(de);
			m_dataEventPool.notify();
		}
	}

	/**
	 * 标准的结构体方法，在此会调用init方法，并开启线程。
	 * 
	 * @param cm
	 *            当前对应的CoreModule实例。
	 */
	protected DataEventDispatcher(CoreModule cm) {
		this.m_coreModule = cm;
		this.m_dataListeners = new Vector[15];
		// Listener vectors are built before start so the running thread never sees a null slot.
		this.m_dataEventPool = new Vector(2);
		this.init();
		this.start(); // Launch the data event dispatching thread.
	}

	/**
	 * 初始化数据内容，按照<br>
	 * 内容的类别,<br>
	 * （如联系人或者分组等）进行存储。
	 */
	private void init() {
		for (int i = 0; i <= 14; ++i) {
			m_dataListeners[i] = new Vector(2);
		}
	}

	/**
	 * 日志记录操作，直接调用对应的代理日志接口。
	 */
	private void log(Class c, Exception e) {
		m_coreModule.log(c, e);
	}

	/**
	 * 同上。
	 */
	private void log(Class c, String s) {
		m_coreModule.log(c, s);
	}

	/**
	 * 线程持久运行。
	 */
	public void run() {

		// Process the data event from the front of the current pool.
		DataEvent de;

		try {
			while (true) {
				try {
					// 1. Wait.
					synchronized (m_dataEventPool) {
						// After waking, loop back and check the size again rather than assume an
						// event arrived.
						if (m_dataEventPool.size() == 0) { // No data event in
															// pool, then wait.
							m_dataEventPool.wait();

							continue;
						}

						// 2. Get the earliest data event from the pool.
						de = (DataEvent) m_dataEventPool.elementAt(0);

						// 3. Remove it from pool.
						m_dataEventPool.removeElementAt(0);

					}

					// 4. Execute the notification operation.
					this.executeNotify(de);
				} catch (InterruptedException ie) { // Thread is interrupted.
					this.log(getClass(), "The module thread is interrupted");
				} catch (Exception ex) {
					this.log(getClass(), ex);
				}
			}
		} catch (Exception e) {
			this.log(getClass(), "Root exception on THREAD#3");
			this.log(getClass(), e);
		} catch (Error er) {
			// An Error ends the thread; no further data events are delivered.
			this.log(getClass(), "Root error on THREAD#3");
			this.log(getClass(), er.toString());
			er.printStackTrace();
		}
	}

	/**
	 * 注册一种新的数据事件监听，第一项为数据接口的变更内容类别，第二项为数据事件的监听。
	 * 
	 * @param dataType
	 *            数据类别。
	 * @param listener
	 *            监听接口，主要用于获取器内各同类别数据的各类事件。
	 */
	protected void addDataEventListener(int dataType,
			DataEventListener listener) {
		Vector listeners = m_dataListeners[dataType];

		synchronized (listeners) {
			// Duplicates are detected by identity; cleared weak references are pruned on the way.
			for (int i = listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference) listeners.elementAt(i);

				DataEventListener tempDel = (DataEventListener) wr.get();

				if (tempDel == null) { // Remove the idle data event listener
					listeners.removeElementAt(i);
				} else if (tempDel == listener) {
					this.log(
							getClass(),
							"data event listener has been registered! "
									+ listener.getClass().getName());
					return;
				}
			}

			listeners.addElement(new WeakReference(listener));
		}
	}

	/**
	 * 移除类别中的某一个数据监听接口。
	 * 
	 * @param dataType
	 *            数据类别。
	 * @param del
	 *            监听接口，主要用于获取器内各同类别数据的各类事件。
	 */
	protected void removeDataEventListener(int dataType, DataEventListener del) {
		Vector listeners = m_dataListeners[dataType];

		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				WeakReference wr = (WeakReference) listeners.elementAt(i);

				DataEventListener tempDel = (DataEventListener) wr.get();

				if (tempDel == null) { // Remove the idle data event listener
					listeners.removeElementAt(i);
				} else if (tempDel == del) {
					listeners.removeElementAt(i);

					return;
				}
			}

			this.log(getClass(), "data event listener has not been registered!");
		}
	}

}
