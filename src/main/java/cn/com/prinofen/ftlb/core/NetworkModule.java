/*
 * Runs the network side of the core: connection threads registered here share one request pool,
 * and this module fills that pool from requests with action type 100. The pool is kept ordered by
 * priority and free of duplicates. Each Request becomes a ConnectionRequest carrying its URI,
 * method, headers, body and protocol, and is inserted under the pool's lock followed by notifyAll.
 * Finished connections come back through onRecivedConnetionResponse. That method writes the result
 * into the linked Request, reports a connection test, tells the core module about an I/O failure,
 * or parses a server push and forwards it as a request of type 3.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.ConnectionThread;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.interfaces.IConnection;
import cn.com.prinofen.ftlb.interfaces.listener.ConnectionResponsesListener;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.ConnectionRequest;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 网络通信模块
 */
public class NetworkModule extends Module implements
		ConnectionResponsesListener {
	/**数据连接线程池**/
	private Vector m_connectionThreadPool;

	/**连接请求池**/
	private Vector m_connectionRequestPool;

	/**
	 * Runs at the lowest thread priority. The request pool starts empty and is later handed to
	 * every connection thread registered with type 1, so all of them work on this same Vector
	 * object.
	 */
	public NetworkModule(IRequestHandler requestHandler) {
		super(requestHandler);
		setPriority(Thread.MIN_PRIORITY);
		m_connectionThreadPool = new Vector(3);
		m_connectionRequestPool = new Vector(0);
	}

	/**
	 * Only type 1 is handled; other types are ignored. The pool and listener are set before
	 * start() so the thread has them from its first run. A connection type of 0 also queues the
	 * start-up POST from createInitHttpReq, so registering such a thread begins traffic at once.
	 */
	private void registerAbility(IAbility ability, int type) {
		switch (type) {
		case 1:
			((ConnectionThread) ability).setCRPool(m_connectionRequestPool);
			((ConnectionThread) ability).setResponseListener(this);
			((ConnectionThread) ability).start();
			m_connectionThreadPool.addElement(ability);

			if (((IConnection) ability).getConnectionType() == 0) {
				addConnectionRequest(generateConnectionRequest(createInitHttpReq()));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sets state 0 on every registered thread and reports 1; the threads stay in the pool.
	 */
	protected byte doDestroy() {
		for (int i = 0; i < m_connectionThreadPool.size(); i++) {
			Object connThread = m_connectionThreadPool.elementAt(i);
			if (connThread != null) {
				((ConnectionThread) connThread).setState(0);
			}
		}
		return 1;
	}

	/**
	 * Marks the request as in progress (state 1) before dispatch. Action 100 queues a connection,
	 * 101 shuts down threads of connection type 1, and 501 registers an ability; other action
	 * types do nothing. For 501 the "type" parameter is unboxed before the ability is
	 * null-checked, so it must be a non-null Integer.
	 */
	protected void doExecuteRequest(Request req) {
		req.setState(1);
		switch (req.getActionType()) {
		case 100:
			addConnectionRequest(generateConnectionRequest(req));
			break;
		case 101:
			stopSocket();
			break;
		case 501:
			IAbility ability = ((IAbility) req.getParameter("element"));
			int type = ((Integer) req.getParameter("type"))
					.intValue();
			if (ability != null) {
				registerAbility(ability, type);
			}
			break;
		}
	}

	// 创建起始HTTP通信
	private Request createInitHttpReq() {
		// Built with request type 1 and action type 100, the same shape doExecuteRequest queues,
		// with no body and protocol type 1; the method is set to POST explicitly.
		final Request req = new Request(this.getClass().getName(),
				1, 100);
		req.addParameter("uri", "http://203.0.113.7/nav/getsystemconfig.aspx");
		req.addParameter("custom_headers", null);
		req.addParameter("method",
				"POST");
		req.addParameter("action", null);
		req.addParameter("protocol-type", (Utility.getIntegerByValue(1)));
		return req;
	}

	/**
	 * 关闭TCP数据流通道
	 * 
	 */
	private void stopSocket() {
		if (m_connectionThreadPool != null) {
			for (int i = 0; i < m_connectionThreadPool.size(); i++) {
				ConnectionThread connThread = (ConnectionThread) m_connectionThreadPool
						.elementAt(i);
				// Only threads of connection type 1 are destroyed; a failure is logged and the
				// loop goes on with the remaining threads.
				if (connThread.getConnectionType() == 1) {
					try {
						connThread.doDestroy();
					} catch (ApplicationException e) {
						this.log(getClass(), "stop socket is:" + e.toString());
					}
				}
			}
		}
	}

	/**
	 * Keeps the pool sorted by descending priority, with equal priorities in arrival order. A
	 * request whose linked Request equals one already queued is dropped when the queued one has
	 * the same or higher priority; otherwise the old entry is removed and the new one inserted. A
	 * dropped request returns without calling notifyAll.
	 */
	private void addConnectionRequest(ConnectionRequest cr) {

		if (cr == null) {
			throw new IllegalArgumentException(
					"Attempt to add a null connection request!");
		}

		// Every read and write of the shared pool, and the notifyAll that wakes threads waiting on
		// it, happens under the pool's own monitor.
		synchronized (m_connectionRequestPool) {
			if (m_connectionRequestPool.size() == 0) {
				m_connectionRequestPool.addElement(cr);
			} else {
				// 如果请求池中有和该连接请求相同的连接请求存在

				// 移除请求池中相同请求
				int i, j;
				// Scans from the back and stops at the first match, so at most one duplicate is
				// removed.
				for (i = m_connectionRequestPool.size() - 1; i >= 0; i--) {
					Request curReq = ((ConnectionRequest) m_connectionRequestPool.elementAt(i))
							.getLinkedRequest();
					if (curReq.equals(cr.getLinkedRequest())) {
						// 已有请求优先级不低于新请求时丢弃新请求
						if (curReq.getPriority() >= cr.getLinkedRequest()
								.getPriority()) {
							return;
						} else {
							m_connectionRequestPool.removeElementAt(i);
							break;
						}
					}
				}

				// 按优先级插入请求
				for (j = m_connectionRequestPool.size() - 1; j >= 0; j--) {
					Request curReq = ((ConnectionRequest) m_connectionRequestPool.elementAt(j))
							.getLinkedRequest();
					if (cr.getLinkedRequest().getPriority() <= curReq
							.getPriority()) {
						break;
					}
				}
				// j ends at the last entry whose priority is not lower than the new one, or at -1.
				// Example: priorities [5, 3, 1] and a new 3: j=2 fails (3 > 1), j=1 matches, so it
				// goes in at index 2, giving [5, 3, 3, 1]; a new 9 reaches j=-1 and goes to the
				// front.
				m_connectionRequestPool.insertElementAt(cr, j + 1);
			}
			m_connectionRequestPool.notifyAll();
		}
	}

	/**
	 * Copies URI, method, headers, body and protocol from the Request's parameters. Any exception
	 * while reading the body or protocol, such as a parameter of the wrong type, is logged, and
	 * the ConnectionRequest is still returned, linked to req.
	 */
	private ConnectionRequest generateConnectionRequest(Request req) {
		ConnectionRequest cr = new ConnectionRequest();
		String uri = (String) req.getParameter("uri");
		String method = (String) req
				.getParameter("method");
		Hashtable customHeaders = (Hashtable) req
				.getParameter("custom_headers");

		// A null or empty URI leaves the ConnectionRequest's URI unset.
		if (uri != null && !"".equals(uri)) {
			cr.setUri(uri);
		}

		// A null method leaves it unset, while an empty one becomes POST.
		if (method != null) {
			if ("".equals(method)) {
				cr.setMethod("POST");
			} else {
				cr.setMethod(method);
			}
		}

		if (customHeaders != null) {
			Enumeration e = customHeaders.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				cr.addCustomProperty(key, (String) customHeaders.get(key));
			}
		}

		// 添加默认header
		if (uri != null) {
			// Added whenever the uri parameter is non-null, even when it is empty and so was not
			// set as the URI.
			cr.addCustomProperty("X-UP-CALLING-LINE-ID", LogicSet
					.getLogicSet().getProperties()
					.getString(Properties.USER_PHONE));
		}

		try {
			Object tempBody = req
					.getParameter("request");
			Object tempProtocol = req
					.getParameter("protocol-type");

			if (tempBody != null) {

				tempBody = (byte[]) tempBody;
				byte[] content = (byte[]) tempBody;
				// A zero-length body is not set.
				if (content.length > 0) {
					cr.setBody(content);
				}
			} else {
				cr.setBody(null);

				// TCP连接测试请求
				if (req.getParameter(String
						.valueOf(104)) != null) {
					// Protocol 2 with connection type 1 is the pair onRecivedConnetionResponse
					// checks to report a test result.
					cr.setProtocolType(2);
					cr.setConnectionType((byte) 1);
				}
			}

			if (tempProtocol != null) {
				int protocol = ((Integer) tempProtocol)
						.intValue();
				// An explicit protocol-type overrides the 2 set above for a test request.
				cr.setProtocolType(protocol);
			} else {
				this.log(getClass(), "The request lacked protocol type.");
			}
		} catch (Exception e) {
			this.log(getClass(), e);
		}
		cr.setLinkedRequest(req);
		return cr;
	}

	public void log(Class c, Exception e) {
		super.log(c, e);
	}

	public void log(Class c, String s) {
		super.log(c, s);
	}

	/**
	 * Exception types 102 and 103 take the failure branch; any other value is a completed
	 * exchange. A linked Request is answered in place only when it asks for a direct callback. A
	 * response with no linked Request came from the TCP stream and is parsed as server data.
	 */
	public void onRecivedConnetionResponse(ConnectionRequest cr) {

		if (cr.getExceptionType() != 102
				&& cr.getExceptionType() != 103) {

			// Matches the protocol and connection type that generateConnectionRequest sets for a
			// test request.
			if (cr.getProtocolType() == 2
					&& cr.getConnectionType() == 1) {
				handTestConnectionResult(true);
			} else {

				Request origReq = cr.getLinkedRequest();

				if (origReq != null) {
					if (origReq.needDirectCallback()) {
						try {
							origReq.addResponse(
									"response", cr
											.getResponse());
							origReq.addParameter(
									"status_code",
									new Integer(cr.getReturnCode()));
							origReq.addParameter(
									"custom_headers",
									cr.getCustomHeadProperties());

							// 返回-500时视为被踢，登录请求按需重连
							if (cr.getReturnCode() != -500) {
								// State 2 is set for every return code except -500, so a -500
								// response leaves the request at state 1 even though its response
								// fields are filled in.
								origReq.setState(2);
							} else {
								// Reconnects only when the reconnect flag is on and the request is
								// a login request.
								if (SysVariable.isReConnection
										&& isLoginRequest(origReq)) {
									((RequestDispatch) m_superHandler)
											.getCoreModule().reconnet();
								}
							}
						} catch (Exception e) {
							System.out
									.println("recevied 291 net-http responsed ex is ----------------------------->>>>>>>>>>>>>>>>>>>>>>>"
											+ e);
						}
					}
				} else {
					// 来自tcp的命令
					try {

						new String(cr.getResponse(), "UTF-8");

						// 下行消息无需直接回调，交给服务器消息处理
						receiveServerData(cr.getResponse());
					} catch (Exception e) {
						System.out
								.println("recevied 291 net-http responsed ex is ----------------------------->>>>>>>>>>>>>>>>>>>>>>>"
										+ e);
					}
				}
			}
		} else {
			// 网络读写不通时通知核心模块
			Request reqRun = new Request(this.getClass().getName(),
					3, cr.getExceptionType());
			((RequestDispatch) m_superHandler).getCoreModule()
					.doExecuteRequest(reqRun);

			// The core module receives a request of type 3 whose action type is the exception
			// type. A 102 failure on a connection of type 1 also ends a pending test as failed;
			// 103 only reaches the core module.
			if (cr.getExceptionType() == 102
					&& cr.getConnectionType() == 1) {
				handTestConnectionResult(false);
			}
		}
	}

	/**
	 * Reads the MCP frame as a message type byte and a header count byte. For non-response
	 * messages these are followed by a method byte, the method's text or one skipped byte, and the
	 * headers. Only methods 7 and 3 with event 51 mark the message urgent. The raw bytes are
	 * forwarded unchanged as action 302 on request type 3, the type RequestDispatch maps to
	 * CoreModule, whether or not they were parsed.
	 */
	protected void receiveServerData(byte[] data) {

		boolean isUrgent = false;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		int msgType = bis.read();
		int headerCount = bis.read();
		// On empty data read() returns -1, whose bits include the response bit, so the frame is
		// treated as a response and not parsed.
		if ((SysConstants.MCP_RESPONSE_BIT & msgType) != SysConstants.MCP_RESPONSE_BIT) {// 响应消息不再做处理
			int method = bis.read();
			String str = new String();

			switch (method) {
			case 6:
			case 3:
			case 1:
			case 5:
			case 4:
			case 2:
			case 14:
			case 13:
				// These methods carry a zero-terminated UTF-8 string; any other method has one
				// placeholder byte in its place.
				str = ReadString(bis, (byte) 0);
				break;
			default:
				bis.read();// 占位符
			}
			Hashtable headers = parseMcpHeader(bis, headerCount);
			// 特定消息的事件为51时作为紧急请求处理
			if (method == 7
					|| method == 3) {
				if (Utility.getEvent(headers) == 51) {
					isUrgent = true;
				}
			}
		}

		Request handleReceiveDataRequest = new Request(this.getClass()
				.getName(), 3,
				302);
		handleReceiveDataRequest.addParameter(
				"server_data", data);
		// 127 is the largest byte value, the highest priority this field can hold.
		if (isUrgent) {
			handleReceiveDataRequest
					.setPriority((byte) 127);
		}
		sendRequest(handleReceiveDataRequest);
	}

	// 处理mcp文本
	private String ReadString(ByteArrayInputStream bis, byte skip) {
		// Reads until the skip byte or end of stream. The terminator is consumed but not kept, so
		// the stream is left at the next field. Returns null only if UTF-8 decoding is
		// unsupported.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int temp;

		while ((temp = bis.read()) != skip && temp != -1) {
			bos.write(temp);
		}

		String s = null;

		try {
			s = new String(bos.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			Logger.log(this.getClass(), ex);
		}

		return s;
	}

	// 解析MCP头部
	private Hashtable parseMcpHeader(ByteArrayInputStream bis, int headerCount) {
		// Keys are header ids as Integers. Ids in the first group hold one zero-terminated string.
		// 19 holds a string plus one byte stored under key 95, and 24 holds one byte. 28 and 35
		// may repeat, each occurrence appending its string to a Vector, so two 28 headers "a" and
		// "b" give ["a", "b"]. An unlisted id consumes only its own byte.
		Hashtable headers = new Hashtable();

		for (int i = 0; i < headerCount; i++) {
			int headerId = bis.read();
			if (headerId == 16
					|| headerId == 17
					|| headerId == 26
					|| headerId == 20
					|| headerId == 21
					|| headerId == 25
					|| headerId == 29
					|| headerId == 31
					|| headerId == 34
					|| headerId == 36
					|| headerId == 37
					|| headerId == 23
					|| headerId == 22
					|| headerId == 38
					|| headerId == 39) {
				headers.put(Utility.getIntegerByValue(headerId),
						ReadString(bis, (byte) 0));
			} else if (headerId == 19) {
				headers.put(Utility
						.getIntegerByValue(headerId),
						ReadString(bis, (byte) 0));
				headers.put(Utility
						.getIntegerByValue(95),
						Utility.getIntegerByValue((bis.read())));
			} else if (headerId == 24) {
				headers.put(Utility.getIntegerByValue(headerId),
						Utility.getIntegerByValue((bis.read())));
			} else if (headerId == 28
					|| headerId == 35) {
				Vector temp = new Vector();
				if (headers.containsKey(Utility
						.getIntegerByValue(headerId))) {
					temp = (Vector) (headers.get(Utility
							.getIntegerByValue(headerId)));
				}
				temp.addElement(ReadString(bis, (byte) 0));
				headers.put(Utility.getIntegerByValue(headerId), temp);
			}
		}
		return headers;
	}

	public void handTestConnectionResult(boolean isOk) {
		// Sends request type 3, action 104, with the outcome as a Boolean under the key "104".
		Request reqCreate = new Request(this.getClass().getName(),
				3,
				104);
		reqCreate.addParameter(String
				.valueOf(104),
				new Boolean(isOk));
		sendRequest(reqCreate);
	}

	private void printRecriverData(byte[] data) {
		// Builds one Utility.ByteToHex string per byte and logs the concatenation.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			sb.append(Utility.ByteToHex(data[i]));
		}
		this.log(getClass(), "socket response is:" + sb.toString());
	}

	public boolean isApnError() {
		// Only the first registered thread is checked, because the loop returns at index 0; an
		// empty or null pool gives false.
		if (m_connectionThreadPool != null) {
			for (int i = 0; i < m_connectionThreadPool.size(); i++) {
				ConnectionThread connThread = (ConnectionThread) m_connectionThreadPool
						.elementAt(i);
				return connThread.isAPNError();
			}
		}
		return false;
	}

}
