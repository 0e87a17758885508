/*
 * Holds one client request: who sent it, its request and action types, and its optional parameters
 * and responses, plus a response code that starts at 200 and a lifecycle state. Both maps are
 * created lazily on the first non-null value, and null values are dropped. setState ignores a
 * repeated state and any change once the state is accomplished. When listeners are registered,
 * each accepted change starts its own thread, which calls every listener with this request and the
 * new state while holding the listener list's lock. equals treats two requests as the same when
 * their two types match and their parameter tables hold equal values.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.interfaces.listener.RequestStateListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 飞信用户请求所对应各类
 */

public class Request {

	/**
	 * 请求处于紧急状态
	 */
	public static final byte PRIORITY_URGENT = 127;

	/**
	 * 请求处于高优先状态
	 */
	public static final byte PRIORITY_HIGH = 1;

	/**
	 * 请求处于普通状态(默认)
	 */
	public static final byte PRIORITY_NORMAL = 0;

	/**
	 * 请求处于低优先状态
	 */
	public static final byte PRIORITY_LOW = -1;

	/**
	 * 状态new，创建
	 */
	public static final int STATE_NEW = 0;

	/**
	 * 状态正在执行，已提交
	 */
	public static final int STATE_EXECUTING = 1;

	/**
	 * 状态已完成，已返回
	 */
	public static final int STATE_ACCOMPLISHED = 2;

	/**
	 * 状态已取消
	 */
	public static final int STATE_CANCEL = 3;

	/**
	 * 请求的发起模块的类名
	 */
	protected final String m_senderClassName;

	/**
	 * 请求的处理模块标示
	 */
	protected int m_requestType;

	/**
	 * 动作类型
	 */
	protected int m_operationType;

	/**
	 * 请求参数表
	 */
	private Hashtable m_parameters;

	/**
	 * 请求返回值集合
	 */
	private Hashtable m_responses;

	/**
	 * 返回码
	 */
	private int m_responseCode = 200;

	/**
	 * 返回描述
	 */
	private String m_responseDesc;

	/**
	 * 关联请求
	 */
	private Request m_linkedRequest;

	/**
	 * 预期时间
	 */
	public long m_expireTime;

	/**
	 * 当前请求对象
	 */
	private Request m_this = this;

	/**
	 * 本请求的优先级
	 */
	private int m_priority = PRIORITY_NORMAL;

	/**
	 * 当前状态
	 */
	private int m_state;

	/**
	 * 是否需要响应
	 */
	private boolean m_needResponse = true;


	/**
	 * 监听此请求状态的监听器集合
	 */
	private Vector m_stateListeners;

	/**
	 * Creates new empty Request
	 */
	public Request(String senderClassName, int requestType, int actionType) {
		// m_expireTime starts at the creation time in milliseconds. It is a public field that
		// other code can move.
		this.m_senderClassName = senderClassName;
		this.m_requestType = requestType;
		this.m_operationType = actionType;
		this.m_expireTime = System.currentTimeMillis();
	}

	protected void log(Class sender, String msg) {
	}

	protected void log(Class sender, Exception e) {
	}

	/**
	 * @param key
	 *            关键字
	 * @param value
	 *            参数
	 */
	public final void addParameter(final Object key, final Object value) {
		// A null key throws. A null value is silently ignored and does not remove an earlier value
		// under that key.
		if (key == null) {
			throw new IllegalArgumentException("The key can not be null!");
		}
		if (value == null) {
			return;
		}

		if (m_parameters == null) {
			m_parameters = new Hashtable(2);
		}
		m_parameters.put(key, value);
	}

	/**
	 * @param key
	 *            返回关键字
	 * @param value
	 *            参数
	 */
	public final void addResponse(final String key, final Object value) {
		// Uses the same rules as addParameter: a null key throws and a null value is dropped, so
		// getResponse returns null in both the unset case and the null case.
		if (key == null) {
			throw new IllegalArgumentException("The key can not be null!");
		}
		if (value == null) {
			return;
		}

		if (m_responses == null) {
			m_responses = new Hashtable(1);
		}
		m_responses.put(key, value);
	}

	/**
	 * @param sl
	 *            状态监听器
	 */
	public final void addStateListener(RequestStateListener sl) {
		// New listeners are added under the list's lock, so one added while a notifying thread is
		// looping waits until that loop finishes.
		if (m_stateListeners == null) {
			m_stateListeners = new Vector(1);
		}

		synchronized (m_stateListeners) {
			m_stateListeners.addElement(sl);
		}
	}

	/**
	 * 用以比较两个请求是否相同
	 */
	@Override
	public final synchronized boolean equals(final Object obj) {
		// The parameter tables are compared key by key using equals on the values, while the
		// sender, priority, state and responses are ignored.
		boolean result = false;

		if (super.equals(obj)) {
			result = true;
		} else if (obj instanceof Request) {
			final Request req = (Request) obj;
			if (this.m_requestType == req.m_requestType
					&& this.m_operationType == req.m_operationType) {
				// 未添加任何参数时参数表为null，按空表处理
				int reqSize = req.m_parameters == null ? 0 : req.m_parameters.size();
				int thisSize = this.m_parameters == null ? 0 : this.m_parameters.size();
				// A table that is null and a table that is empty both count as size 0, so two
				// requests with no parameters are equal.
				if (reqSize == 0
						&& thisSize == 0) {
					result = true;
				} else if (reqSize != thisSize) {
					result = false;
				} else {
					// The sizes already match, so any key of req that is missing here gives b as
					// null while a is not null, because addParameter never stores nulls, and the
					// result becomes false.
					Enumeration e = req.m_parameters.keys();

					result = true;
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();

						Object a = req.m_parameters.get(key);
						Object b = this.m_parameters.get(key);
						if (a == b || (a == null && b == null)) {
							continue;
						}
						if (a != null && b != null) {
							if (a.equals(b)) {
								continue;
							}
						}

						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * @return 获得当前请求的执行动作类型
	 */
	public final int getActionType() {
		return m_operationType;
	}

	/**
	 * @return 获得关联请求
	 */
	public final Request getLinkedRequest() {
		return m_linkedRequest;
	}

	/**
	 * @param key
	 *            参数的key
	 * @return 返回对应key的参数
	 */
	public final Object getParameter(String key) {
		return (m_parameters == null) ? null : m_parameters.get(key);
	}

	/**
	 * @return the priority
	 */
	public final int getPriority() {
		return m_priority;
	}

	/**
	 * @return the requestType
	 */
	public final int getRequestType() {
		return m_requestType;
	}

	/**
	 * @param requestType
	 */
	public final void setRequestType(int requestType) {
		this.m_requestType = requestType;
	}

	/**
	 * @param responseKey
	 *            响应关键字
	 * @return 响应中对应key的值
	 */
	public final Object getResponse(final String responseKey) {
		return (m_responses == null) ? null : m_responses.get(responseKey);
	}

	/**
	 * @return the responseCode
	 */
	public final int getResponseCode() {
		return m_responseCode;
	}

	/**
	 * @return the responseDesc
	 */
	public final String getResponseDesc() {
		return m_responseDesc;
	}

	/**
	 * @return 获得发起者的类名
	 */
	public final String getSenderClassName() {
		return m_senderClassName;
	}

	/**
	 * @return the state
	 */
	public final synchronized int getState() {
		return m_state;
	}

	/**
	 * 如果有直接的监听器，则可以直接进行回调
	 */
	public boolean needDirectCallback() {
		// Becomes true once any listener has been added, because there is no remove method.
		return m_stateListeners != null && m_stateListeners.size() != 0;
	}

	/**
	 * @param request
	 *            关联请求
	 */
	public final void setLinkedRequest(Request request) {
		this.m_linkedRequest = request;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public final void setPriority(int priority) {
		this.m_priority = priority;
	}

	/**
	 * @param responseCode
	 *            the responseCode to set
	 */
	public final void setResponseCode(int responseCode) {
		this.m_responseCode = responseCode;
	}

	/**
	 * @param responseDesc
	 *            the responseDesc to set
	 */
	public final void setResponseDesc(String responseDesc) {

		this.m_responseDesc = responseDesc;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public final synchronized void setState(int state) {

		// For example, moving from EXECUTING to ACCOMPLISHED notifies the listeners, but a later
		// CANCEL returns here and changes nothing.
		if (this.m_state == state
				|| this.m_state == STATE_ACCOMPLISHED) {
			return;
		}

		this.m_state = state;

		// The state still changes even when no one is listening; only the notification is skipped.
		if (m_stateListeners == null || m_stateListeners.size() == 0) {
			return;
		}

		(new StateChangeThread(state)).start();

	}

	class StateChangeThread extends Thread {
		/**
		 * The state is captured when the change happens, so listeners get the value from that
		 * moment even if setState runs again before this thread starts.
		 */
		private int state = 0;

		public StateChangeThread(int state) {
			super();
			this.state = state;
		}

		@Override
		public void run() {

			try {
				// Each thread locks the listener list, so notifications from several changes run
				// one at a time, but the order between threads is not fixed.
				synchronized (m_stateListeners) {
					RequestStateListener rsl = null;
					// The size is read once, while the lock is held, so no listener can be added
					// during the loop.
					int ii = m_stateListeners.size();
					for (int i = 0; i < ii; i++) {
						rsl = (RequestStateListener) m_stateListeners
								.elementAt(i);
						if (rsl != null) {
							try {
								// m_this is the outer Request, the one whose state changed.
								rsl.doRequestStateChange(m_this, state);
							} catch (Exception e) {
								log(getClass(), e);
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception from one listener is caught inside the loop, so the remaining
				// listeners for this change still run.
				log(getClass(), "Root exception on THREAD#2");
				log(getClass(), e);
			} catch (Error e) {
				// Errors are also caught here, so the thread ends quietly after printing the stack
				// trace.
				log(getClass(), "Root error on THREAD#2");
				log(getClass(), e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the needResponse
	 */
	public boolean isNeedResponse() {
		return m_needResponse;
	}

	/**
	 * @param needResponse the needResponse to set
	 */
	public void setNeedResponse(boolean needResponse) {
		this.m_needResponse = needResponse;
	}
}
