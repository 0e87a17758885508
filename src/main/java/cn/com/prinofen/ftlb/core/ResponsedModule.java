/*
 * Keeps data listeners as weak references and serves action types 201 (register), 202 (unregister)
 * and 203 (notify). A notify goes to one listener if the request names it, or else to every live
 * listener, dropping ones that were collected. Registering with a non-empty int[] under "names"
 * also passes the same request to the core module as request type 3.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.interfaces.listener.DataListener;
import cn.com.prinofen.ftlb.model.Request;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 处理结果模块
 */
class ResponsedModule extends Module {
	/**平台数据监听**/
	private Vector m_dataListeners;

	public ResponsedModule(IRequestHandler requestHandler) {
		super(requestHandler);
		init();
	}

	/**
	 * Every non-null request ends in state 2, even when its action type matched no case.
	 */
	protected void doExecuteRequest(Request req) {
		if (req != null) {
			req.setState(1);
			switch (req.getActionType()) {
			case 201:
				registerListener(req);
				break;
			case 202:
				unregisterListener(req);
				break;
			case 203:
				notifyListener(req);
				break;

			}
			if (req.getState() != 2) {
				req.setState(2);
			}
		}
	}

	/**
	 * After this m_dataListeners is null, and the register and broadcast paths check for that and
	 * do nothing.
	 */
	protected byte doDestroy() {
		if (m_dataListeners != null) {
			m_dataListeners.removeAllElements();
		}
		m_dataListeners = null;
		return 1;
	}

	private void init() {
		m_dataListeners = new Vector(5);
	}

	/**
	 * Only type 1 with a non-null listener is handled. The request is retyped to 3 and run
	 * directly on the core module, not queued, before this module sets its state to 2.
	 */
	protected void registerListener(Request req) {
		int type = ((Integer) req.getParameter("type")).intValue();
		Object listener = req.getParameter("listener");
		if (listener != null) {
			switch (type) {
			case 1:
				registerDataListener((DataListener) listener);
				if (req.getParameter("names") != null) {
					int[] focusDataType = (int[]) req.getParameter("names");
					if (focusDataType != null && focusDataType.length > 0) {
						req.setRequestType(3);
						((RequestDispatch) m_superHandler).getCoreModule()
								.doExecuteRequest(req);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 注册数据监听
	 */
	private void registerDataListener(DataListener listener) {
		// Removes an equal live listener before appending. A listener is therefore held once, and
		// a repeat registration moves it to the end of the notify order.
		if (m_dataListeners != null) {
			// 检查同一个listener要多次注册的情况，只注册一次
			for (int i = 0; i < m_dataListeners.size(); i++) {
				WeakReference wr = (WeakReference) m_dataListeners.elementAt(i);
				DataListener vl = (DataListener) wr.get();
				if (vl != null && vl.equals(listener)) {
					m_dataListeners.removeElementAt(i);
					break;
				}
			}
			WeakReference wr = new WeakReference(listener);
			m_dataListeners.addElement(wr);
		}
	}

	private void unregisterListener(Request req) {
		Object listener = req.getParameter("listener");
		int type = ((Integer) req.getParameter("type")).intValue();

		switch (type) {
		case 1:
			// Removes at most the first equal live listener; cleared references are left for the
			// broadcast loop to drop.
			if (listener != null && m_dataListeners != null
					&& m_dataListeners.size() > 0) {
				for (int i = 0; i < m_dataListeners.size(); i++) {
					WeakReference wr = (WeakReference) m_dataListeners
							.elementAt(i);
					DataListener vl = (DataListener) wr.get();
					if (vl != null && vl.equals(listener)) {
						m_dataListeners.removeElementAt(i);
						break;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 通知所有监听
	 * 
	 */
	private void notifyListener(Request req) {
		int dataType = ((Integer) req.getParameter("type")).intValue();
		switch (dataType) {
		case 1:
			Object listener = req.getParameter("listener");
			int dataKey = ((Integer) req.getParameter("key")).intValue();
			int dataAction = ((Integer) req.getParameter("data_action"))
					.intValue();
			Object data = req.getParameter("data");

			Logger.log(this.getClass(), "-------  notify platform data is:"
					+ dataAction);

			notifyDataListener((DataListener) listener, data, dataKey,
					dataAction);
			break;
		}
	}

	/**
	 * notify机制，具体的通知数据监听
	 */
	public void notifyDataListener(DataListener dl, Object bde, int dataType,
			int operationType) {
		// A given listener is called alone. Otherwise the broadcast holds the data object's
		// monitor for the whole loop; the null branch is needed because synchronizing on null
		// throws.
		if (dl != null) {
			try {
				dl.onUpdateData(dataType, operationType, bde);
			} catch (Exception e) {
				Logger.log(getClass(), e);
			}
		} else {
			if (m_dataListeners != null) {
				if (bde == null) {
					notifyDataListener(bde, dataType, operationType);
				} else {
					synchronized (bde) {
						notifyDataListener(bde, dataType, operationType);
					}
				}
			}
		}
	}

	private void notifyDataListener(Object bde, int dataType, int operationType) {
		int i = 0;
		// i only advances past a live listener; a cleared reference is removed and the next entry
		// slides into index i. A listener that throws is logged and the rest are still called.
		while (i < m_dataListeners.size()) {
			// 用了WeakReference，已回收的监听从列表中移除
			WeakReference wr = (WeakReference) m_dataListeners.elementAt(i);
			DataListener dlTemp = (DataListener) wr.get();
			if (dlTemp != null) {
				try {
					dlTemp.onUpdateData(dataType, operationType, bde);
				} catch (Exception e) {
					Logger.log(getClass(), e);
				}
				i++;
			} else {
				m_dataListeners.removeElementAt(i);
			}
		}
	}

	public boolean hasDataListener() {
		boolean hasListener = false;
		for (int i = 0; i < m_dataListeners.size(); i++) {
			WeakReference wr = (WeakReference) m_dataListeners.elementAt(i);
			DataListener dlTemp = (DataListener) wr.get();
			if (dlTemp != null) {
				hasListener = true;
				break;
			}
		}
		return hasListener;
	}
}
