/*
 * Handles requests from other modules and user actions, and turns them into server messages, local
 * data changes and notifications to the upper platform. doExecuteRequest takes connection events,
 * server data, ability registrations and data queries, while executeAction dispatches actions to
 * the server-message wrapper, the SMS and call abilities or the DataContainer. Every request sent
 * through sendRequest is also recorded in the SentRequestPoolManageThread pool, which marks
 * expired entries with code 408; doRequestStateChange then turns finished requests into parser
 * calls, retries or state changes. Connection state lives in the shared SysVariable.sysState and
 * changes through setState, which for some states stops the KeepAliveThread and marks contacts and
 * sessions offline. The server-message wrapper and parser are built only in registerAbility, so
 * server actions need that registration first.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.interfaces.ICall;
import cn.com.prinofen.ftlb.interfaces.ILogger;
import cn.com.prinofen.ftlb.interfaces.IPhoneBook;
import cn.com.prinofen.ftlb.interfaces.ISMS;
import cn.com.prinofen.ftlb.interfaces.ISMSInfo;
import cn.com.prinofen.ftlb.interfaces.IXmlPullParser;
import cn.com.prinofen.ftlb.interfaces.listener.CallCountListener;
import cn.com.prinofen.ftlb.interfaces.listener.DataListener;
import cn.com.prinofen.ftlb.interfaces.listener.RequestStateListener;
import cn.com.prinofen.ftlb.interfaces.listener.SMSCountListener;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.CallRecord;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;
import cn.com.prinofen.ftlb.model.SMS;
import cn.com.prinofen.ftlb.model.SMSGroup;
import cn.com.prinofen.ftlb.model.TipMessage;
import cn.com.prinofen.ftlb.model.ZWPData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements the three listener interfaces so that finished requests, SMS count changes and call
 * count changes arrive at doRequestStateChange, onCountChanged and onCallCountChanged.
 */
public class CoreModule extends Module implements RequestStateListener,
		SMSCountListener, CallCountListener {
	/**
	 * Heartbeat thread; null while stopped, and replaced as a whole by keepAliveStart rather than
	 * restarted.
	 */
	private KeepAliveThread m_reg3Thread;
	/**
	 * Started in the constructor and set to null by SentRequestPoolManageStop; every pool lookup
	 * in this class goes through it.
	 */
	private SentRequestPoolManageThread m_reqManageThread;
	/**
	 * Created in the constructor together with the DataContainer; stays null if that construction
	 * throws.
	 */
	private ServerMsgHandler m_smh;
	/**
	 * Built in registerAbility once an XML parser and an algorithm are both stored; parseMcp and
	 * doEventResponse calls depend on it.
	 */
	private ServerMsgParser m_smp;
	/**
	 * Built alongside m_smp; server-message actions in executeAction are passed to it.
	 */
	private ServerMsgWrapper m_smw;
	/**
	 * Set when a type-512 ability is registered; SMS actions test it for null before use.
	 */
	private ISMS m_sms;
	private ISMSInfo m_smsInfo;
	private IAlgorithm m_algorithm;
	private IXmlPullParser m_xmlParse;
	private IPhoneBook m_phoneBook;
	/**
	 * Set when a type-1024 ability is registered; this module also becomes its call count listener
	 * then.
	 */
	private ICall m_callInfo;
	private Hashtable m_feieVer;
	public String m_ssic = "";
	private DataContainer m_dataContainer;
	/**
	 * Recently sent languages, at most five, with no entry that also appears in
	 * receiveBypastLanguage.
	 */
	private Vector sendBypastLanguage = new Vector();
	/**
	 * Recently received languages, kept under the same five-entry and no-overlap rules as the send
	 * list.
	 */
	private Vector receiveBypastLanguage = new Vector();
	/**
	 * Created empty here; getTargetVoiceList hands out this same table, so callers share and fill
	 * it.
	 */
	private Hashtable targetVoiceList = new Hashtable();

	/**
	 * Static initializers run in textual order, so the constants below take 0 through 8 and
	 * COUNTER_BASE ends at 9.
	 */
	private static int COUNTER_BASE = 0;
	public static final int COUNTER_TOTAL_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_ONLINE_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_ONLINE_SHORTMSG_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_PC_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_MOBILE_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_MOBILE_BUDDY = COUNTER_BASE++;
	public static final int COUNTER_OFFLINE_CONTACT = COUNTER_BASE++;
	public static final int COUNTER_IMMESSAGE = COUNTER_BASE++;
	public static final int COUNTER_IMSESSION = COUNTER_BASE++;

	/**
	 * One slot per counter constant, nine in all, indexed by those constants.
	 */
	private int[] m_counterArray = new int[COUNTER_BASE];
	public String m_str_sms_time;
	/**
	 * Set from the " is Subjective unreg" parameter of close-socket, unregister and quit actions;
	 * doExecuteRequest reads and resets it on the next connection event so that no reconnect
	 * follows a deliberate close.
	 */
	public boolean socketStopIsSubjective = false;
	/**
	 * Number of reconnect attempts so far; reconnet picks its delay from it, connection event 102
	 * reconnects only while it is non-zero, and handleReConnectionSuccess resets it to 0.
	 */
	private int reConnectionTime = 0;
	/**
	 * Read and written only through the static accessors below.
	 */
	private boolean isWaitReconnection = false;
	public String m_svc_order_status;
	public String m_general_text, m_general_url;
	public String m_sub_svr_url;
	public String m_uri_url;
	public String m_group_category;
	public String m_uri;
	public String m_sid;
	public String m_doman;
	public String m_phone;
	public String m_ivrphone;
	public String m_upload_share_content_url;
	/**
	 * Both in milliseconds; isSSICTimeOut compares the time elapsed since m_get_ssic_time with
	 * m_expire_ssic_time.
	 */
	public long m_get_ssic_time, m_expire_ssic_time;

	/**
	 * Gives the module the lowest thread priority, starts the request-pool thread, then builds the
	 * DataContainer and the server-message handler.
	 */
	protected CoreModule(IRequestHandler rh) {
		super(rh);
		setPriority(Thread.MIN_PRIORITY);
		m_reqManageThread = new SentRequestPoolManageThread();
		// The pool thread idles in wait() until addRequest puts the first request in and notifies
		// it.
		m_reqManageThread.start();
		// A failure here is only logged, leaving m_dataContainer and m_smh null; most later work
		// assumes both exist.
		try {
			m_dataContainer = new DataContainer(this);
			m_smh = new ServerMsgHandler(this, m_dataContainer);
			// Gives the model Properties class the same container this module uses.
			Properties.setDataContainer(m_dataContainer);
		} catch (ApplicationException ae) {
			Logger.log(getClass(), ae);
		}
	}

	/**
	 * Runs one request addressed to this module: 102 and 103 are connection events, 104 a
	 * connection-test result, 201 a data-set query, 302 server data, 303 an action and 501 an
	 * ability registration. Any exception is logged by its text and the request is dropped.
	 */
	protected void doExecuteRequest(Request req) {
		// State 1 is set before dispatch; only state 2 is acted on in doRequestStateChange, so
		// this does not trigger it.
		req.setState(1);

		try {
			switch (req.getActionType()) {
			// Both events start with two checks that end the session, and only then decide whether
			// a reconnect is due.
			case 102:
			case 103:
				// No contact list in the container is treated as a lost session: state 217 is set,
				// recorded as the next login state, reported upward, and every pooled request is
				// marked finished.
				if (m_dataContainer.getBaseDataElements(null, 0) == null) {
					setState(217);
					SysVariable.nextLoginState = 217;
					// notifyUpperPlatform with data type 50 calls setState again with 217, so the
					// close-connection work runs a second time.
					notifyUpperPlatform(null, 50, 217, "网络故障，请重新登录");
					m_reqManageThread.removeAllRequest();
					return;
				}
				// A close the user asked for is reported as state 217 once; resetting the flag
				// first means a later event is handled normally.
				if (socketStopIsSubjective) {
					socketStopIsSubjective = false;
					setState(217);
					SysVariable.nextLoginState = 217;
					notifyUpperPlatform(null, 50, 217, "网络故障，请重新登录");
					return;
				} else if (req.getActionType() == 103 && !SysVariable.isTestConnection) {
					if (SysVariable.sysState == 222) {
						Logger.log(getClass(),"-----will reconnection. received from networkmodule. start notify.");
						// These notices go straight to the data module instead of through the
						// request queue, so they arrive before the connection is torn down by
						// setState(228).
						notifyDataListenerDirectly(null, 50, 228, "网络故障，正在重新连接...");
						// setState(228) closes the socket for reconnection, marks sessions offline
						// and stops the heartbeat.
						setState(228);
						ComplexResult reconnectResult = this.setComplexResult(false, "网络故障，正在重新连接...");
						notifyDataListenerDirectly(null, 60, 236, reconnectResult);
						Logger.log(getClass(),"-----will reconnection. received from networkmodule. end notify.");
						this.reconnet();
					}
					break;
				} else if (req.getActionType() == 102 && !SysVariable.isTestConnection) {
					// Event 102 is what the reconnect timer posts; it schedules a further attempt
					// only when earlier attempts have already been counted, so a first timer run
					// with a count of 0 ends the chain.
					if (reConnectionTime != 0)
						this.reconnet();
					break;
				}
				break;
			case 104: {
				// The result travels under the key "104"; a missing value fails the unboxing and
				// falls into the catch below.
				boolean testConnectionOk = (Boolean) req
						.getParameter(String.valueOf(104));
				// The test flag is cleared before the test page is updated, so connection events
				// 102 and 103 behave normally again.
				SysVariable.isTestConnection = false;
				if (testConnectionOk) {
					m_smh.handleUpdateTestPage("连接通讯服务器成功！", true, true);
				} else {
					m_smh.handleUpdateTestPage("连接通讯服务器失败", true, false);
				}
				break;
			}
			case 201:
				notifySpecialDataSet(req);
				break;
			case 302: // 来自NetworkModule的MCPRequest 的响应
				// Server data is dropped while the dontResponseToServer flag is set, which the
				// cancel-request action sets after a logout.
				if (!SysVariable.dontResponseToServer) {
					byte[] receiveData = (byte[]) req
							.getParameter("server_data");
					m_smp.parseMcp(receiveData);
					// Any server data removes the pending keep-online requests, so they cannot
					// expire into the 408 handling that restarts the connection.
					m_reqManageThread.removeAllHeartBeatReq();
				}
				break;
			case 303: {
				executeAction((Action) req.getParameter("core_action"));
				break;
			}
			case 501: { // 来自Module的能力注册请求
				// A null ability is skipped here; a missing "type" parameter throws on unboxing
				// and is caught below.
				IAbility ability = (IAbility) req.getParameter("element");
				int type = ((Integer) req.getParameter("type")).intValue();
				if (ability != null) {
					registerAbility(ability, type);
				}
				break;
			}
			default:
				log(getClass(),
						new IllegalArgumentException(
								"doExecuteRequest()--->Not a recognized request type!"));
			}
		} catch (Exception ex) {
			log(getClass(), ex.toString());
		}
	}

	/**
	 * Schedules one reconnect attempt by posting connection event 102 to doExecuteRequest after a
	 * delay chosen from reConnectionTime.
	 */
	protected void reconnet() {
		Logger.log(getClass(),"-----will reconnection. enter reconnct method.");
		Logger.log(getClass(),"-----will reconnection. enter reconnct method. reconnection time is :"+reConnectionTime);
		int delayTime = 0;
		// Delays by attempt count: 0 waits 10000 ms, 1 waits 30000 ms, 2 waits 20000 ms, and any
		// other count leaves the delay at 0 so the task runs at once.
		if (reConnectionTime == 0)
			delayTime = 10000;
		else if (reConnectionTime == 1)
			delayTime = 30000;
		else if (reConnectionTime == 2)
			delayTime = 20000;

		// Each call creates its own Timer, and the task runs once on that timer's thread, not on
		// this module's thread.
		Timer reconnetTriger = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					// The request is run directly, not queued, so doExecuteRequest runs on the
					// timer thread.
					Request reqRun = new Request(getClass().getName(), 1, 102);
					CoreModule.this.doExecuteRequest(reqRun);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Logger.log(getClass(),"--------- reconnection set delay time:"+delayTime);
		reconnetTriger.schedule(task, delayTime);
	}

	/**
	 * Stops the heartbeat and the pool thread before destroying the container, so neither thread
	 * touches it afterwards; returns 1.
	 */
	protected byte doDestroy() {
		keepAliveStop();
		SentRequestPoolManageStop();
		m_dataContainer.doDestroy();
		return 1;
	}

	/**
	 * Wraps an encoded MCP message and its action in a type-100 request with protocol type 2 and
	 * hands it to sendRequest, which also pools it.
	 */
	protected void sendMcpRequest(byte[] mcpMessage, Action action) {
		try {
			Request req = new Request(getClass().getName(), 1, 100);
			if (action.getType() == Action.TYPE_SERVER_MSG) {
				int smt = action.getServerMsgType();
				// Unregister, message, IM UAC and send-offline-message server messages get
				// priority 127.
				if (smt == Action.SER_MES_TYPE_UNREG || smt == Action.SER_MES_TYPE_MSG_MESSAGE || smt == Action.SER_MES_TYPE_MSG_IM_UAC || smt == Action.SER_MES_TYPE_MSG_SendOfflineMessage) {
					req.setPriority(127);
				}
			}
			req.addParameter("action", action);
			if (mcpMessage != null) {
				try {
					req.addParameter("request", mcpMessage);
				} catch (Exception ex) {
					log(getClass(), ex);
				}
				// Only requests that carry a message body report their completion to
				// doRequestStateChange.
				req.addStateListener(this);
				// An expiry 90 seconds out is set only when the tested bit of byte 3 is clear;
				// requests without expiresTime are skipped by the pool thread and never time out.
				if ((mcpMessage[3] & SysConstants.MCP_RESPONSE_BIT) == 0) {
					req.addParameter("expiresTime",
							new Long(System.currentTimeMillis() + 90 * 1000));
					req.addParameter("isovetime",
							new Boolean(false));
				}
			} else {
				// With no message body the request carries only the connection-test flag copied
				// from the action under the key "104".
				if (action.getParameter(String.valueOf(104)) != null) {
					req.addParameter(String.valueOf(104),
							action.getParameter(String.valueOf(104)));
				}
			}
			// Protocol type 2 keeps the request in the pool on completion; doRequestStateChange
			// removes only protocol type 1 requests there.
			req.addParameter("protocol-type", Utility.getIntegerByValue(2));
			sendRequest(req);
		} catch (Error err) {
			log(getClass(), err.toString());
		}
	}

	/**
	 * Pools the request before dispatching it so that a fast reply can still find it in the pool;
	 * notification requests go through super.sendRequest and are never pooled.
	 */
	protected final void sendRequest(Request req) {
		m_reqManageThread.addRequest(req);
		super.sendRequest(req);
	}

	/**
	 * Builds a type-100 HTTP request from a URL, headers, method and UTF-8 text body, with a
	 * 90-second expiry, and sends it through the pool.
	 */
	protected void sendHttpRequest(String url, Hashtable headers, String method,
			String serverMsg, Action action, boolean isDirect) {
		// An empty or null URL, or a null body, is logged and nothing is sent.
		if (url == null || url.length() == 0) {
			String mes = "The HTTP Url to be sent to server can not be url = "
					+ url;
			log(getClass(), mes);
			return;
		} else if (serverMsg == null) {
			log(getClass(), "The message to be sent to server can not be null!");
			return;
		}
		System.out
				.println("-------------sendHttpRequest begin-----------------");
		System.out.println("Url is " + url);
		System.out.println("body is" + serverMsg);
		System.out.println("-------------sendHttpRequest end-----------------");
		int serverMsgType = action.getServerMsgType();

		// 新建请求
		Request req = new Request(getClass().getName(), 1, 100);

		req.addParameter("uri", url);
		req.addParameter("custom_headers", headers);
		req.addParameter("method", method);
		req.addParameter("action", action);
		try {
			// The body is sent as UTF-8 bytes; if encoding throws, the request goes out without a
			// "request" parameter.
			req.addParameter("request", serverMsg.getBytes("UTF-8"));
		} catch (Exception ex) {
			log(getClass(), ex);
		}
		// Only direct requests have their completion reported to doRequestStateChange.
		if (isDirect) {
			req.addStateListener(this);
		}
		// System-config and SSIC requests get priority 1, unlike the 127 given to MCP messages in
		// sendMcpRequest.
		if (serverMsgType == Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND || serverMsgType == Action.SER_MES_TYPE_SSIC_SEND) {
			req.setPriority(1);
		}
		req.addParameter("protocol-type", Utility.getIntegerByValue(1));
		// The expiry is absolute: a request sent at 1000 ms expires at 91000 ms and is timed out
		// on the first 5-second pool check after that.
		req.addParameter("expiresTime",
				new Long(System.currentTimeMillis() + 90 * 1000));
		log(getClass(), "enter CoreModule sendHttpRequest -L158");
		sendRequest(req);
	}

	/**
	 * Same as sendHttpRequest except that the body is already bytes and the URL is not checked.
	 */
	protected void sendHttpRequestForWap(String url, Hashtable headers,
			String method, byte[] serverMsg, Action action, boolean isDirect) {

		if (serverMsg == null) {
			log(getClass(), "The message to be sent to server can not be null!");
			return;
		}
		int serverMsgType = action.getServerMsgType();
		// 新建请求
		Request req = new Request(getClass().getName(), 1, 100);

		req.addParameter("uri", url);
		req.addParameter("custom_headers", headers);
		req.addParameter("method", method);
		req.addParameter("action", action);
		try {
			req.addParameter("request", serverMsg);
		} catch (Exception ex) {
			log(getClass(), ex);
		}
		if (isDirect) {
			req.addStateListener(this);
		}
		if (serverMsgType == Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND || serverMsgType == Action.SER_MES_TYPE_SSIC_SEND) {
			req.setPriority(1);
		}
		req.addParameter("protocol-type", Utility.getIntegerByValue(1));
		req.addParameter("expiresTime",
				new Long(System.currentTimeMillis() + 90 * 1000));
		sendRequest(req);
	}

	// 注册能力
	private void registerAbility(IAbility ability, int type) {
		// Stores an ability by its type code and wires it into the container or the message
		// wrapper and parser; unknown types and null abilities are only logged.
		if (ability != null) {
			switch (type) {
			case 2:
				try {
					m_dataContainer.registerAbility(ability, 2);
					// Core data elements are initialized right after the type-2 ability is
					// registered, so they can use it.
					m_dataContainer.initCoreDataElement();
				} catch (ApplicationException ae) {
					Logger.log(getClass(), ae);
				}
				break;
			case 32:
				m_dataContainer.registerAbility(ability, 32);
				m_phoneBook = (IPhoneBook) ability;
				break;
			// Type 4 stores the XML parser and then runs the type-4096 code below, so the same
			// object is also stored as the algorithm.
			case 4:
				m_xmlParse = (IXmlPullParser) ability;
				// falls through into the algorithm setup
			case 4096:
				m_algorithm = (IAlgorithm) ability;
				// The wrapper and parser are rebuilt on every qualifying registration, replacing
				// earlier instances.
				if (m_xmlParse != null && m_algorithm != null) {
					try {
						m_smw = new ServerMsgWrapper(this, m_dataContainer,
								m_algorithm);
						m_smp = new ServerMsgParser(this, m_smh, m_xmlParse,
								m_algorithm);
					} catch (ApplicationException ae) {
						Logger.log(getClass(), ae);
					}
				}
				break;
			case 512:
				m_dataContainer.registerAbility(ability, 512);
				m_sms = (ISMS) ability;
				break;
			case 256:
				// This module becomes the SMS count listener, which routes arrivals to
				// onCountChanged.
				m_smsInfo = (ISMSInfo) ability;
				if (m_smsInfo != null) {
					m_smsInfo.setSMSCountListener(this);
				}
				break;
			case 8:
				// Logging abilities go to the static Logger, not to a field here.
				Logger.registerAbility((ILogger) ability);
				break;
			case 1024:
				m_dataContainer.registerAbility(ability, 1024);
				m_callInfo = (ICall) ability;
				if (m_callInfo != null) {
					m_callInfo.setCallCountListener(this);
				}
				break;
			default:
				Logger.log(getClass(), "Unsupported type that value is " + type);
				break;
			}
		} else {
			Logger.log(getClass(), "Null ability");
		}
	}

	// 处理本地存储的特别数据集通知请求
	private void notifySpecialDataSet(Request req) {
		// Answers a data-set query: "names" holds the wanted data types, "ids" optionally one
		// element ID per type at the same index, and "listener" the receiver. Each type is looked
		// up, adjusted and sent to the listener as a type-203 request with data action 238;
		// nothing happens without types, a listener or a container.
		int[] focusDataType = (int[]) req.getParameter("names");
		String[] focusDataIDS = (String[]) req.getParameter("ids");

		DataListener listener = (DataListener) req.getParameter("listener");
		BaseDataElement[] dbes = null;
		if (focusDataType != null && focusDataType.length > 0
				&& listener != null && m_dataContainer != null) {
			try {
				for (int i = 0; i < focusDataType.length; i++) {
					int dataType = focusDataType[i];
					// Type 50 is the system state; it is reported through notifyUpperPlatform,
					// with a start-up text only in state 216, and no data lookup follows.
					if (dataType == 50) {
						String stateDisc = null;
						if (SysVariable.sysState == 216) {
							stateDisc = "启动中...";
						}
						notifyUpperPlatform(listener, 50,
								SysVariable.sysState, stateDisc);
						continue;
					}
					// IDs are read by the same index as the types, so "ids" must be at least as
					// long as "names".
					if (focusDataIDS != null) {
						dbes = m_dataContainer.getBaseDataElements(
								new String[] { focusDataIDS[i] },
								focusDataType[i]);
					} else {
						// Types 54 and 7 are not fetched here; 7 is fetched just below and 54
						// further down.
						if (focusDataType[i] != 54 && focusDataType[i] != 7) {
							dbes = m_dataContainer
									.getBaseDataElements(null,
											focusDataType[i]);
						}
						if (focusDataType[i] == 7) {
							IMSession[] ims;
							dbes = m_dataContainer.getBaseDataElements(
									null, focusDataType[i]);
							// 短信会话取得对应短信组
							if (dbes != null) {
								ims = new IMSession[dbes.length];
								for (int j = 0; j < ims.length; j++) {
									ims[j] = (IMSession) dbes[j];
									// SMS sessions, IM type 3, get their SMS group from type 12 by
									// their related element ID so the view can show the group.
									if (ims[j].getImType() == 3) {
										String id = ims[j]
												.getRelatedElementID();
										SMSGroup smsGroup = (SMSGroup) m_dataContainer
												.getBaseDataElement(id, 12);
										ims[j]
												.setRelatedElement(smsGroup);
									}
								}
							}
						}
					}

					// 如果请求得到的数据为通讯录好友，则要设置其被联系人属性
					if (focusDataType[i] == 54) {
						// Contact-book entries come from LogicSet with their buddy attribute
						// already set, replacing any earlier lookup.
						dbes = LogicSet.getLogicSet()
								.setPimContactBuddyAttribute();
					}

					if (focusDataType[i] == 1) {
						boolean hasNoGroupBuddy;
						boolean hasChatBuddy;
						// In state 222 the current buddy flags are read from LogicSet and saved to
						// properties; in other states the saved values are used.
						if (LogicSet.getLogicSet().getSysState() == 222) {
							hasNoGroupBuddy = LogicSet.getLogicSet()
									.isHasNoGroupBuddy();
							hasChatBuddy = LogicSet.getLogicSet()
									.isHasChatBuddy();
							LogicSet.getLogicSet().getProperties()
									.setBool(Properties.GROUP_HAS_N0_GROUP,
											hasNoGroupBuddy);
							LogicSet.getLogicSet().getProperties()
									.setBool(Properties.GROUP_HAS_CHAT_GROUP,
											hasChatBuddy);
						} else {
							hasNoGroupBuddy = LogicSet.getLogicSet()
									.getProperties().getBool(
											Properties.GROUP_HAS_N0_GROUP);
							hasChatBuddy = LogicSet.getLogicSet()
									.getProperties().getBool(
											Properties.GROUP_HAS_CHAT_GROUP);
						}

						// The ungrouped and chat groups are virtual: with no stored groups and
						// both flags set the result is [noGroup, chatGroup]; with only one flag it
						// is that one group.
						if (hasNoGroupBuddy || hasChatBuddy) {
							if (dbes == null) {
								if (hasChatBuddy && hasNoGroupBuddy) {
									dbes = new Group[2];
									dbes[0] = SysConstants.noGroup;
									dbes[1] = SysConstants.chatGroup;
								} else {
									if (hasChatBuddy) {
										dbes = new Group[1];
										dbes[0] = SysConstants.chatGroup;
									} else {
										dbes = new Group[1];
										dbes[0] = SysConstants.noGroup;
									}
								}
							} else {

								// Example: 4 stored groups with both flags set give a length of 6;
								// slots 0 to 3 are copied, slot 4 gets chatGroup and slot 5
								// noGroup.
								int length = dbes.length
										+ (hasChatBuddy ? 1 : 0)
										+ (hasNoGroupBuddy ? 1 : 0);
								BaseDataElement[] newDbes = new BaseDataElement[length];
								for (int j = 0; j < dbes.length; j++) {
									newDbes[j] = dbes[j];
								}
								if (hasChatBuddy || hasNoGroupBuddy) {
									if (hasChatBuddy && hasNoGroupBuddy) {
										newDbes[newDbes.length - 1] = SysConstants.noGroup;
										newDbes[newDbes.length - 2] = SysConstants.chatGroup;
									} else {
										if (hasChatBuddy) {
											newDbes[newDbes.length - 1] = SysConstants.chatGroup;
										} else {
											newDbes[newDbes.length - 1] = SysConstants.noGroup;
										}
									}

								}
								dbes = newDbes;
							}
						}
					}

					if (focusDataType[i] == 75) {
						// Type 75 is answered with the stored groups, type 1.
						dbes = m_dataContainer.getBaseDataElements(null, 1);
					}

					if (dbes != null && dbes.length > 0) {

						// 若请求得到的数据不为空，则过滤会话数据
						if (dbes != null && focusDataType[i] == 7) {
							// Session lists are filtered through Utility.filteredSession before
							// they are sent.
							dbes = Utility.filteredSession(dbes);
						}
						if (dbes != null && focusDataType[i] == 13) {
							// Call records, type 13, are matched with the contact list by mobile
							// number; a record whose number belongs to a valid contact gets
							// feature type 2 and that contact's display name.
							BaseDataElement[] bdes = m_dataContainer
									.getBaseDataElements(null, 0);
							if (bdes != null) {
								for (int j = 0; j < dbes.length; j++) {
									CallRecord cr = (CallRecord) dbes[j];
									String phoneNum = cr.getAddress();
									boolean isValid;
									Contact ctt;
									for (int t = 0; t < bdes.length; t++) {
										ctt = (Contact) bdes[t];
										// A contact counts only with flag 0 or 1, not blocked, and
										// with a relation status other than 0 and 2.
										if ((ctt.getFlag() == 0 || ctt
												.getFlag() == 1)
												&& !ctt.isBlocked()
												&& ctt.getRelation_Status() != 0
												&& ctt.getRelation_Status() != 2) {
											isValid = true;
										} else {
											isValid = false;
										}
										if (isValid
												&& ctt.getMobile_no() != null
												&& ctt.getMobile_no().equals(
														phoneNum)) {
											cr.setFeatuerType((byte) 2);
											if (ctt.isBlocked()) {
												cr.setFeatuerType((byte) 4);
											}
											cr.setPrinofenName(ctt.getShowName());
											// The first matching contact wins; later contacts with
											// the same number are not checked.
											break;
										}
									}
								}
							}
						}
					}
					// Type 12 is never sent from here; every other type is sent with its plural
					// key from Utility.getModlePluralTypeDes, even when dbes is null.
					if (focusDataType[i] != 12) {
						Request iniReq = new Request(getClass().getName(), 2, 203);
						if (listener != null) {
							iniReq.addParameter("listener", listener);
						}
						iniReq.addParameter("type", Utility
								.getIntegerByValue(1));
						iniReq.addParameter("data", dbes);
						iniReq.addParameter("key", new Integer(
								Utility.getModlePluralTypeDes(focusDataType[i])));
						iniReq.addParameter("data_action", new Integer(238));
						((RequestDispatch) m_superHandler)
								.notifyInitListener(iniReq);
					}
				}
			} catch (ApplicationException ae) {
				Logger.log(getClass(), ae);
			}
		}
	}

	/**
	 * Calls the data module's notifyDataListener at once with no listener, skipping both the
	 * request queue and the null filter of notifyUpperPlatform.
	 */
	public void notifyUpperPlatformForDirect(int dataType, int actionType,
			Object obj) {
		((RequestDispatch) m_superHandler).getDataModule().notifyDataListener(
				null, obj, dataType, actionType);
	}

	// 执行Action动作
	public void executeAction(Action action) {
		// Runs one action by its type; every exception is logged, and several branches also show a
		// dialog.
		try {
			switch (action.getType()) {
			case Action.TYPE_SERVER_MSG:
				// Server messages are encoded and sent by the wrapper built in registerAbility.
				m_smw.executeAction(action);
				break;

			case Action.TYPE_EXIT:
				quitProgram();
				break;

			case Action.TYPE_SEND_SMS:
				try {
					if (m_sms != null) {
						String smsContent = (String) action
								.getParameter("sms content");
						String address = (String) action
								.getParameter("sms address");
						IMSession session = null;
						// sendSMS returns null on failure; on success the stored copy is read back
						// with getSpecialSMS and attached to the group of the session given as
						// "object".
						SMS tempSms = m_sms.sendSMS(smsContent,
								address);
						if (tempSms != null) {
							SMS sms = m_sms.getSpecialSMS(tempSms);
							if (sms != null) {
								session = (IMSession) action
										.getParameter("object");

								if (session != null) {
									SMSGroup smsG = (SMSGroup) session
											.getRelatedElement();
									if (smsG != null) {
										// Adds the sent SMS and raises the group size by one; a
										// size of 1 afterwards means the group was new.
										smsG.addSMS(sms);
										smsG.setSize(smsG.getSize() + 1);
										session.setRelatedElement(smsG);
										if (smsG.getSize() == 1) {
											// The container copy is updated only when the SMS
											// group cache is loaded; a new group is also announced
											// (type 11, 211) before the session update.
											if (m_dataContainer
													.getSMSElements(null, 12,
															false) != null) {
												m_dataContainer
														.updateDataElement(
																smsG, 12);
											}
											this.notifyUpperPlatform(null, 11,
													211, smsG);
											this.notifyUpperPlatform(null, 7,
													213, session);

										} else {
											if (m_dataContainer
													.getSMSElements(null, 12,
															false) != null) {
												m_dataContainer
														.updateDataElement(
																smsG, 12);
											}
											this.notifyUpperPlatform(null, 7,
													213, session);
										}
									} else {
										// With no group on the session, the group is fetched by
										// address; unlike the branch above, the SMS is not added
										// to it here.
										smsG = m_sms
												.getSpecialSMSGroup(address);
										if (smsG != null) {
											session.setRelatedElement(smsG);
											if (smsG.getSize() == 1) {
												if (m_dataContainer
														.getSMSElements(
																null, 12,
																false) != null) {
													m_dataContainer
															.updateDataElement(
																	smsG, 12);
												}
												this.notifyUpperPlatform(null,
														11, 211, smsG);
												this.notifyUpperPlatform(null,
														7, 213, session);
											} else {
												if (m_dataContainer
														.getSMSElements(
																null, 12,
																false) != null) {
													m_dataContainer
															.updateDataElement(
																	smsG, 12);
												}
												this.notifyUpperPlatform(null,
														7, 213, session);
											}
										}
									}

								} else {
									System
											.out
											.println("enter coreModule 612 session is null");
								}
							}

						} else {
							// On failure the session is still saved and re-sent so the view shows
							// its current state along with the dialog.
							showSimpleDialog("短信发送失败！");
							session = (IMSession) action.getParameter("object");
							m_dataContainer.updateDataElement(session, 7);
							this.notifyUpperPlatform(null, 7, 213, session);
						}
					}
				} catch (ApplicationException ae) {
					showSimpleDialog(ae.getMessage());
				}
				break;
			case Action.TYPE_CLOSE_SOCKET: {
				// Records whether the user asked for the close, so doExecuteRequest reports state
				// 217 instead of reconnecting.
				socketStopIsSubjective = action.getParameter(" is Subjective unreg") == null ? false
						: ((Boolean) action.getParameter(" is Subjective unreg"))
								.booleanValue();
				// Request 101 goes straight to the network module's doExecuteRequest with priority
				// 127, skipping the queue and the pool.
				Request req = new Request(getClass().getName(), 1, 101);
				req.setPriority(127);
				((RequestDispatch) m_superHandler).getNetworkModule()
						.doExecuteRequest(req);
				break;
			}
			case Action.TYPE_ACTION_SHOCKANDWARN:
				notifyUpperPlatform(null, 81, 211, "");
				break;
			case Action.TYPE_VOICE_NEW_MSG:
				notifyUpperPlatform(null, 80, 211, "");
				break;
			case Action.TYPE_UNREG: {
				socketStopIsSubjective = action.getParameter(" is Subjective unreg") == null ? false
						: ((Boolean) action.getParameter(" is Subjective unreg"))
								.booleanValue();
				// Logout is an unregister server message with call ID 1; the quit case below adds
				// "object" true to the same message.
				Action logOfAction = new Action(Action.TYPE_SERVER_MSG);
				logOfAction.setServerMsgType(Action.SER_MES_TYPE_UNREG);
				logOfAction.addParameter("callid", new Long(1L));
				m_smw.executeAction(logOfAction);
				break;
			}
			case Action.TYPE_IVR_CANCEL:
				m_smh.handleCancleIvrInvite();
				break;
			case Action.TYPE_IVR_END:
				m_smh.handleStopIvrInvite();
				break;
			case Action.TYPE_QUIT: {
				socketStopIsSubjective = action.getParameter(" is Subjective unreg") == null ? false
						: ((Boolean) action.getParameter(" is Subjective unreg"))
								.booleanValue();
				Action quitAction = new Action(Action.TYPE_SERVER_MSG);
				quitAction.setServerMsgType(Action.SER_MES_TYPE_UNREG);
				quitAction.addParameter("callid", new Long(1L));
				quitAction.addParameter("object", new Boolean(true));
				m_smw.executeAction(quitAction);
				break;
			}
			case Action.TYPE_ZWP_SUBMIT:
				doZwpRequestSubmit(action);
				break;
			case Action.TYPE_CLIENT_UPDATE: {
				Hashtable parm = new Hashtable();
				// Passes the version, install URI and size constants upward as a table with data
				// type 2048 and action 227.
				parm.put("update_size_key",
						SysConstants.s_c_install_uri_size);
				parm.put("update_v_key",
						SysConstants.system_client_version);
				parm.put("update_uri",
						SysConstants.s_c_install_uri_text);
				notifyUpperPlatform(null, 2048, 227, parm);
				break;
			}
			case Action.TYPE_CLEAR_C2S_REQUEST:
				// Clears the Module request queue under its lock; requests in the sent pool are
				// not affected.
				synchronized (m_requestPool) {
					m_requestPool.removeAllElements();
				}
				break;
			case Action.TYPE_CLEAR_DATA: {
				// The "object" parameter must be an Integer type code; a missing value fails on
				// unboxing and is caught below.
				int clearDataType = (Integer) action.getParameter("object");
				m_dataContainer.deleteAllElementsByType(clearDataType);
				break;
			}
			case Action.TYPE_CANCEL_REQUEST: {
				long callid = (Long) action.getParameter("c_callid");
				// The call ID is recorded as cancelled whether or not a pooled request was
				// removed.
				boolean isRemoved = m_reqManageThread.removeRequestForCancel(callid);
				SysVariable.canceledCalls.put(new Long(callid), new Boolean(true));
				// Call ID 1 counts as removed once the second registration step was sent, even if
				// no pooled request held it.
				if (callid == 1L && SysVariable.reg2Sent) {
					isRemoved = true;
				}
				if (isRemoved) {
					// After the second registration step was sent, a cancel also logs out and
					// makes doExecuteRequest drop further server data.
					if (SysVariable.reg2Sent) {
						SysVariable.dontResponseToServer = true;
						LogicSet.getLogicSet().logout();
					}
					if (callid == 1L) {
						// Call ID 1 is the login: cancelling it stops the heartbeat, closes the
						// connection and sets state 217.
						keepAliveStop();
						setCloseconnt();
						setState(217);
					} else if (callid == 7L) {
						// Call ID 7 is a file transfer: the message text is set to the
						// cancel-success notice, file state to 3, the body cleared, and the
						// session saved and re-sent.
						Dialog succDlg = new Dialog("取消请求成功", "确认",
								null, null, null, null, null);
						notifyUpperPlatform(null, 68, 239, succDlg);
						IMSession imsession = (IMSession) action.getParameter("file session");
						IMMessage immessage = (IMMessage) action.getParameter("file message");
						immessage.setBody("文件传输取消成功");
						immessage.setFileMessageState((byte) 3);
						immessage.setFileBody(null);
						immessage.setIsCanceled(true);
						imsession.updateMessage(immessage);
						m_dataContainer.updateDataElement(imsession, 7);
						notifyUpperPlatform(null, 7, 213, imsession);
					} else if (callid == 8L) {
						// Call ID 8 is a voice message, handled like call ID 7 but with the
						// voice-message notice.
						Dialog succDlg = new Dialog("取消请求成功", "确认",
								null, null, null, null, null);
						notifyUpperPlatform(null, 68, 239, succDlg);
						IMSession imsession = (IMSession) action.getParameter("file session");
						IMMessage immessage = (IMMessage) action.getParameter("file message");
						immessage.setBody("语音消息取消成功");
						immessage.setFileMessageState((byte) 3);
						immessage.setFileBody(null);
						immessage.setIsCanceled(true);
						imsession.updateMessage(immessage);
						m_dataContainer.updateDataElement(imsession, 7);
						notifyUpperPlatform(null, 7, 213, imsession);
					}
				} else if (callid == 7L) {
					IMSession imsession = (IMSession) action.getParameter("file session");
					IMMessage immessage = (IMMessage) action.getParameter("file message");
					immessage.setBody("文件传输取消失败");
					immessage.setFileMessageState((byte) 4);
					immessage.setFileBody(null);
					imsession.updateMessage(immessage);
					m_dataContainer.updateDataElement(imsession, 7);
					notifyUpperPlatform(null, 7, 213, imsession);
				} else if (callid == 8L) {
					IMSession imsession = (IMSession) action.getParameter("file session");
					IMMessage immessage = (IMMessage) action.getParameter("file message");
					immessage.setBody("语音消息取消失败");
					immessage.setFileMessageState((byte) 4);
					immessage.setFileBody(null);
					imsession.updateMessage(immessage);
					m_dataContainer.updateDataElement(imsession, 7);
					notifyUpperPlatform(null, 7, 213, imsession);
				}
				break;
			}
			case Action.TYPE_CONNECTION_TEST:
				notifyViewSwitch(33, null);
				break;
			case Action.TYPE_RELOGIN: {
				// Data type 50 with action 218 also sets that state through notifyUpperPlatform
				// before the view switch and the system-config request.
				notifyUpperPlatform(null, 50, 218, "正在连接到服务器...");
				notifyViewSwitch(3, null);
				Action relogAction = new Action(Action.TYPE_SERVER_MSG);
				relogAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
				relogAction.addParameter("duplicate", new Boolean(false));
				executeAction(relogAction);
				break;
			}
			case Action.TYPE_REMOVE_DIALOG:
				notifyUpperPlatform(null, 68, 212, null);
				break;
			case Action.TYPE_GET_INPUT_VALUE: {
				Action act = (Action) action.getParameter("object");
				String desc = (String) action.getParameter("desc");
				// The nested action receives "desc", with an empty string when none was given, and
				// runs through LogicSet.
				act.addParameter("desc", desc == null ? "" : desc);
				LogicSet.getLogicSet().doAction(act);
				break;
			}
			case Action.TYPE_DELETE_A_SMS_BY_ID:
				try {
					if (m_sms != null) {
						SMS sms = (SMS) action.getParameter("object");
						// After a successful delete the cached group with the SMS's group ID is
						// found; the first match ends the search.
						boolean isOK = m_sms.deleteASMSBy(sms);
						ComplexResult result = new ComplexResult();
						if (isOK) {
							BaseDataElement[] bde = m_dataContainer.getBaseDataElements(null, 12);
							SMSGroup[] smsGroups = null;
							if (bde != null && bde.length > 0) {
								smsGroups = new SMSGroup[bde.length];
								for (int i = 0; i < bde.length; i++) {
									smsGroups[i] = (SMSGroup) bde[i];
								}
							}
							if (smsGroups != null && smsGroups.length > 0) {
								for (int i = 0; i < smsGroups.length; i++) {
									if (sms.getGroupId().equals(smsGroups[i].getId())) {
										if (smsGroups[i].getSize() >= 1) {
											// The last SMS of a group removes the whole group and
											// is reported as a group delete (type 11); otherwise
											// only that SMS is removed and reported as type 73.
											if (smsGroups[i].getSize() == 1) {
												m_dataContainer.deleteDataElement(smsGroups[i].getId(), 12);
												result.setOperationResult(true);
												result.setDeleteSMSGroup(new SMSGroup[] { smsGroups[i] });
												notifyUpperPlatform(null, 11, 212, result);
											} else {
												smsGroups[i].deleteSpecialSMSBy(sms.getSMSId());
												smsGroups[i].setSize(smsGroups[i].getSize() - 1);
												result.setOperationResult(true);
												result.setDeletedSms(sms);
												notifyUpperPlatform(null, 73, 212, result);
											}
											m_dataContainer.updateDataElement(smsGroups[i], 12);
										} else {
											// A group found with size 0 is reported as a failed
											// delete.
											result.setDisc("删除对象不存在");
											result.setOperationResult(false);
											result.setDeletedSms(sms);
											notifyUpperPlatform(null, 73, 212, result);
										}
										break;
									}
								}
							}
						} else {
							result.setDisc("删除失败");
							result.setOperationResult(false);
							result.setDeletedSms(sms);
							notifyUpperPlatform(null, 73, 212, result);
						}
					}
				} catch (Exception e) {
					showSimpleDialog("删除短信失败");
				}
				break;
			case Action.TYPE_DELETE_SESSION_SMS_BY_ID:
				try {
					if (m_sms != null) {
						SMSGroup[] smsGroups = (SMSGroup[]) action.getParameter("object");
						// All groups are deleted through the SMS ability first; the cache and view
						// change only if that succeeds.
						boolean isOk = m_sms.deleteSessionSMS(smsGroups);
						if (isOk) {
							String[] str = new String[smsGroups.length];
							for (int i = 0; i < str.length; i++) {
								str[i] = smsGroups[i].getId();
							}
							m_dataContainer.deleteDataElements(str, 12);
							ComplexResult result = new ComplexResult();
							result.setOperationResult(true);
							result.setDeleteSMSGroup(smsGroups);
							notifyUpperPlatform(null, 11, 212, result);
						}
					}
				} catch (Exception e) {
					showSimpleDialog("删除短信失败");
				}
				break;
			case Action.TYPE_GET_SPECIAL_SMS_GROUP:
				try {
					if (m_sms != null) {
						String phoneNumber = (String) action.getParameter("sms address");
						// Refreshes the cached group with the same ID as the freshly read group:
						// its SMS list is replaced by the fresh one and its size set to the list
						// size.
						SMSGroup smsG = m_sms.getSpecialSMSGroup(phoneNumber);
						if (smsG != null) {
							BaseDataElement[] bde = m_dataContainer.getBaseDataElements(null, 12);
							if (bde == null || bde.length <= 0) {
								// With no cached groups the switch is left here and nothing is
								// reported.
								break;
							}
							SMSGroup[] smsGroups = new SMSGroup[bde.length];
							for (int i = 0; i < bde.length; i++) {
								smsGroups[i] = (SMSGroup) bde[i];
							}
							for (int i = 0; i < smsGroups.length; i++) {
								if (smsGroups[i].getId().equals(smsG.getId())) {
									smsGroups[i].deleteAllSMS();
									Vector v = smsG.getAllSMS();
									if (v != null) {
										int size = v.size();
										for (int j = 0; j < size; j++) {
											smsGroups[i].addSMS((SMS) v.elementAt(j));
										}
										smsGroups[i].setSize(size);
										smsG = smsGroups[i];
										m_dataContainer.updateDataElement(smsGroups[i], 12);
										break;
									}
								}
							}
						}
						// The reply goes directly to the data module with action 238; smsG is the
						// cached group if one was refreshed, otherwise the fresh one, possibly
						// null.
						notifyUpperPlatformForDirect(11, 238, smsG);
					}
				} catch (Exception e) {
					log(getClass(), e);
					showSimpleDialog("获取短信失败");
				}
				break;
			case Action.TYPE_DELETE_ALL_SMS: {
				boolean isOk = false;
				try {
					if (m_sms != null) {
						// Without an SMS ability isOk stays false and the failure dialog is shown.
						isOk = m_sms.deleteAllSMS();
					}
					if (isOk) {
						m_dataContainer.deleteAllElementsByType(12);
						notifyUpperPlatform(null, 12, 214, null);
					} else {
						showSimpleDialog("获取短信失败");
					}
				} catch (Exception e) {
					showSimpleDialog("短信删除失败");
				}
				break;
			}
			case Action.TYPE_PHONE_CALL: {
				String phoneNo = (String) action.getParameter("object");
				try {
					// A failed call shows nothing, and a missing call ability throws and is caught
					// by the outer handler.
					m_callInfo.call(phoneNo);
				} catch (ApplicationException e) {
					// 呼叫失败时不做提示
				}
				break;
			}
			case Action.TYPE_DELETE_CALL: {
				String id = (String) action.getParameter("object");
				if (m_callInfo != null) {
					// The deleted ID is reported upward as the data of a type-13 delete.
					m_callInfo.deleteCall(id);
					notifyUpperPlatform(null, 13, 212, id);
				}
				break;
			}
			case Action.TYPE_DELETE_BASE_DATA_ELEMENT: {
				String dataID = (String) action.getParameter("data id");
				int dataType = (Integer) action.getParameter("data type");
				// An empty or null ID deletes every element of the given type.
				if (dataID != null && !dataID.equals("")) {
					m_dataContainer.deleteDataElement(dataID, dataType);
				} else {
					m_dataContainer.deleteAllElementsByType(dataType);
				}
				break;
			}
			case Action.TYPE_GET_SPECIAL_CALLS: {
				Byte type = (Byte) action.getParameter("object");
				if (m_callInfo != null) {
					// Without a call ability an empty array is sent, so the view always gets a
					// reply.
					notifyUpperPlatform(null, 13, 211, m_callInfo.getSpecialCalls(type));
				} else {
					notifyUpperPlatform(null, 13, 211, new CallRecord[0]);
				}
				break;
			}
			case Action.TYPE_GET_CALL: {
				CallRecord cr = (CallRecord) action.getParameter("object");
				String phoneNum = cr.getAddress();
				// Marks the record as a buddy call (feature 2, or 4 when the contact is blocked)
				// from the first contact, other than a mobile buddy, whose mobile number equals
				// the record's address.
				BaseDataElement[] bdes = m_dataContainer.getBaseDataElements(null, 0);
				for (int i = 0; i < bdes.length; i++) {
					Contact ctt = (Contact) bdes[i];
					if (ctt.isMobileBuddy() || ctt.getMobile_no() == null
							|| !ctt.getMobile_no().equals(phoneNum)) {
						continue;
					}
					cr.setFeatuerType((byte) 2);
					if (ctt.isBlocked()) {
						cr.setFeatuerType((byte) 4);
					}
					cr.setPrinofenName(ctt.getShowName());
					break;
				}
				if (m_callInfo != null) {
					// The ability's own copy of the record is sent, not the annotated cr.
					notifyUpperPlatform(null, 13, 211, new CallRecord[] { m_callInfo.getCall(cr) });
				} else {
					notifyUpperPlatform(null, 13, 211, new CallRecord[0]);
				}
				break;
			}
			case Action.TYPE_DELETE_ALL_CALLS:
				if (m_callInfo != null) {
					m_callInfo.deleteAllCalls();
					notifyUpperPlatform(null, 13, 250, new Object());
				}
				break;
			case Action.TYPE_UPDATE_A_SMS:
				if (m_sms != null) {
					SMS sms = (SMS) action.getParameter("object");
					int type = (Integer) action.getParameter("update sms type ");
					String str = null;
					// Type 251 marks the SMS read as "1" before the update and puts the old value
					// back if the update fails; the SMS is reported either way.
					if (type == 251) {
						str = sms.getRead();
						sms.setRead("1");
					}
					if (m_sms.updateASMS(sms)) {
						m_dataContainer.updateDataElement(sms, 73);
					} else {
						log(getClass(), "更新短信失败");
						if (type == 251) {
							sms.setRead(str);
						}
					}
					notifyUpperPlatform(null, 73, 213, sms);
				}
				break;
			case Action.TYPE_UPDATE_SMSGROUP:
				if (m_sms != null) {
					SMSGroup smsgroup = (SMSGroup) action.getParameter("object");
					int type = (Integer) action.getParameter("update sms type ");
					String[] str = null;
					Vector v = null;
					// For type 251 the old read values of every SMS are kept in str by position so
					// that a failed update can restore them.
					if (type == 251) {
						v = smsgroup.getAllSMS();
						int size = v.size();
						str = new String[size];
						for (int i = 0; i < size; i++) {
							str[i] = ((SMS) v.elementAt(i)).getRead();
							((SMS) v.elementAt(i)).setRead("1");
						}
					}
					if (m_sms.updateSMSGroup(smsgroup)) {
						m_dataContainer.updateDataElement(smsgroup, 12);
					} else {
						log(getClass(), "更新短信组失败");
						if (type == 251) {
							int size = v.size();
							for (int i = 0; i < size; i++) {
								((SMS) v.elementAt(i)).setRead(str[i]);
							}
						}
					}
					notifyUpperPlatform(null, 11, 213, smsgroup);
				}
				break;
			case Action.TYPE_CREATE_SMS_SESSION:
				if (m_sms != null) {
					SMS sms = (SMS) action.getParameter("object");
					String targetUri = sms.getAddress();
					Boolean dontModify = (Boolean) action.getParameter("n_modify");
					if (dontModify != null) {
						boolean unModify = dontModify.booleanValue();
						// The five-character prefix tested by isStartFor12520 is removed unless
						// "n_modify" is true; with no "n_modify" it is always removed.
						if (!unModify && Utility.isStartFor12520(targetUri)) {
							targetUri = targetUri.substring(5);
						}
					} else if (Utility.isStartFor12520(targetUri)) {
						targetUri = targetUri.substring(5);
					}
					// An existing session for the address is reused; otherwise a type-3 session is
					// built with the contact's nickname, or real name, or the bare address as the
					// other attender.
					IMSession ims = getImsessionByUri(targetUri);
					if (ims == null) {
						ims = new IMSession(0L, 0, targetUri, null, (byte) 3);
						Contact senderName = getContactForSmsAddress(targetUri);
						String targetName = targetUri;
						if (senderName != null) {
							if (senderName.getNickName() != null) {
								targetName = senderName.getNickName();
							} else {
								targetName = senderName.getRealName();
							}
						}
						ims.setAttenders(targetUri, targetName, true);
						ims.setAttenders(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),
								SysConstants.SELF, true);
					}
					ims.setTransSmsContent(sms.getBody());
					ims.setRelatedElementID(sms.getGroupId());
					// The session is added to the container even when it was found there, with the
					// SMS text to forward and the group ID set.
					m_dataContainer.addDataElement(ims, 7);
					BaseDataElement[] bde = m_dataContainer.getSMSElements(new String[] { sms.getGroupId() }, 12,
							false);
					SMSGroup smsGroup = null;
					if (bde != null) {
						smsGroup = (SMSGroup) bde[0];
					}
					if (smsGroup != null) {
						// A cached group whose size differs from the number of SMS pulled so far
						// is reloaded from the SMS ability for the session.
						if (smsGroup.getSize() != smsGroup.getPullSMSSize()) {
							SMSGroup tempSmsG = m_sms.getSpecialSMSGroup(sms.getGroupId());
							ims.setRelatedElement(tempSmsG);
						} else {
							ims.setRelatedElement(smsGroup);
						}
						if (m_dataContainer.getSMSElements(null, 12, false) != null) {
							m_dataContainer.updateDataElement(smsGroup, 12);
						}
						notifyUpperPlatform(null, 11, 213, smsGroup);
					} else {
						// With no cached group the group is read from the SMS ability, added to
						// the cache only when that cache is loaded, and announced as new.
						SMSGroup tempSmsG = m_sms.getSpecialSMSGroup(sms.getGroupId());
						ims.setRelatedElement(tempSmsG);
						if (m_dataContainer.getSMSElements(null, 12, false) != null) {
							m_dataContainer.addDataElement(tempSmsG, 12);
						}
						notifyUpperPlatform(null, 11, 211, tempSmsG);
					}
					notifyUpperPlatform(null, 7, 211, ims);
					// The session is sent first and then opened, so the view has it before
					// LogicSet switches to it.
					LogicSet.getLogicSet().openSession(ims);
				}
				break;
			case Action.TYPE_DELETE_ONE_CONTACT_FROM_PHONEBOOK: {
				String pimContactID = (String) action.getParameter("object");
				if (pimContactID != null) {
					m_dataContainer.deleteDataElement(pimContactID, 54);
					notifyUpperPlatform(null, 54, 212, pimContactID);
				}
				break;
			}
			case Action.TYPE_CLEAR_CHAT_RECORD: {
				String chatTableName = (String) action.getParameter("object");
				m_dataContainer.deleteAllElementsByType(chatTableName);
				break;
			}
			case Action.TYPE_CLEAR_CHAT_RECORD_MULTI: {
				String[] chatTableNameMulti = (String[]) action.getParameter("object");
				m_dataContainer.deleteMutilTableByType(chatTableNameMulti);
				break;
			}
			case Action.TYPE_CANCLE_ZWP_REQUEST: {
				String linkUrl = (String) action.getParameter("zwp link url");
				// Marks pooled page requests for this URL as finished; image requests are marked
				// as timed out, see removeZwpRequestForLinkUrl.
				m_reqManageThread.removeZwpRequestForLinkUrl(linkUrl);
				break;
			}
			case Action.TYPE_CLEAR_ALL_LOCAL_DATA:
				// Clearing all data also drops LogicSet's cached properties, and empty arrays are
				// sent for data types 1, 0, 2 and 3 so that views empty their lists.
				m_dataContainer.deleteAll();
				LogicSet.propInst = null;
				notifyUpperPlatform(null, 1, 214, new Group[0]);
				notifyUpperPlatform(null, 0, 214, new Contact[0]);
				notifyUpperPlatform(null, 2, 214, new Contact[0]);
				notifyUpperPlatform(null, 3, 214, new Cluster[0]);
				break;
			case Action.TYPE_JUMP_TO_CONTACT:
				notifyViewSwitch(4, null);
				break;
			case Action.TYPE_BACK_TO_READY_STATE: {
				String info = (String) action.getParameter("message");
				notifyViewSwitch(71, null);
				// Only the exact service-subscription success text starts a new login with
				// loginByCMWAP; any other message only switches to view 71.
				if (info.trim().length() > 0
						&& info.trim().equals("飞信服务订购成功！")) {
					LogicSet.getLogicSet().loginByCMWAP();
				}
				break;
			}
			case Action.TYPE_REGET_PIM_CONTACT: {
				// The phone-book ability must be registered; contacts are sent with action 266
				// only when the read returns an array.
				Contact[] contacts = m_phoneBook.getContactsListFromMainTable();
				if (contacts != null) {
					notifyUpperPlatform(null, 54, 266, contacts);
				}
				break;
			}
			case Action.TYPE_CLEAR_ALL_LOCAL_DATA_EXCEPT_NAV:
				m_dataContainer.deleteAllExceptNAV();
				LogicSet.propInst = null;
				notifyUpperPlatform(null, 1, 214, new Group[0]);
				notifyUpperPlatform(null, 0, 214, new Contact[0]);
				notifyUpperPlatform(null, 2, 214, new Contact[0]);
				notifyUpperPlatform(null, 3, 214, new Cluster[0]);
				break;
			case 176:
				// Raw type 176 is also passed to the wrapper, like server messages.
				m_smw.executeAction(action);
				break;
			default:
				log(getClass(),
						new IllegalArgumentException(
								"executeAction()--->Not a recognized action type!"));
			}
		} catch (Exception ex) {
			log(getClass(), ex);
		}
	}

	// 显示文字提示框
	public void showSimpleDialog(String alert) {
		// The text goes to data type 59 with action 211; a null text is filtered out by
		// notifyUpperPlatform.
		this.notifyUpperPlatform(null, 59, 211, alert);
	}

	/**
	 * Interrupting the thread ends its loop whether it is waiting or sleeping; the field is then
	 * null.
	 */
	protected void SentRequestPoolManageStop() {
		if (m_reqManageThread != null) {
			m_reqManageThread.interrupt();
			m_reqManageThread = null;
		}
	}

	/**
	 * Adds a language unless it is already in either list; a full list of five drops its oldest
	 * entry first. Example: with five entries, adding a sixth new one removes index 0 and appends,
	 * leaving five.
	 */
	public void addSendBypastLanguage(String Language) {
		boolean polyisomerism = false;
		for (int i = 0; i <= sendBypastLanguage.size(); i++) {
			if (sendBypastLanguage.contains(Language)
					|| (receiveBypastLanguage.size() != 0 && receiveBypastLanguage
							.contains(Language))) {
				polyisomerism = true;
				break;
			}
		}
		if (polyisomerism != true) {
			if (sendBypastLanguage.size() >= 5) {
				sendBypastLanguage.removeElementAt(0);
			}
			sendBypastLanguage.addElement(Language);
		}
	}

	/**
	 * Mirror of addSendBypastLanguage for the receive list, checking both lists for duplicates.
	 */
	public void addReceiveBypastLanguage(String Language) {
		boolean polyisomerism = false;
		for (int i = 0; i <= receiveBypastLanguage.size(); i++) {
			if (receiveBypastLanguage.contains(Language)
					|| (sendBypastLanguage.size() != 0 && sendBypastLanguage
							.contains(Language))) {
				polyisomerism = true;
				break;
			}
		}
		if (polyisomerism != true) {
			if (receiveBypastLanguage.size() >= 5) {
				receiveBypastLanguage.removeElementAt(0);
			}
			receiveBypastLanguage.addElement(Language);
		}
	}

	/**
	 * The type must be one of the COUNTER_ constants, which index the array directly.
	 */
	public void clearCounter(int type) {
		m_counterArray[type] = 0;
	}

	/**
	 * Turns a page-form submit into a server message: type 190 builds a ZWP POST with name-value
	 * elements and headers, type 188 a WAP GET or POST with string pairs, and the result is run
	 * through executeAction.
	 */
	private void doZwpRequestSubmit(Action action) {
		SysVariable.isNotifyZwpPage = false;
		// Pending page-update actions are dropped and page notification is switched off before the
		// new request is built.
		synchronized (SysVariable.updateActionForZwp) {
			if (SysVariable.updateActionForZwp.size() > 0) {
				SysVariable.updateActionForZwp.removeAllElements();
			}
		}
		Object obj;
		int type;
		Vector formParams = null;
		String target = (String) action.getParameter("target");// 获得组件缺省动作地址
		obj = action.getParameter("zwporwap");// 获得当前协议类型
		// A missing or non-Integer "zwporwap" is logged and nothing is sent.
		try {
			type = ((Integer) obj).intValue();
		} catch (Exception e) {
			log(getClass(), e);
			return;
		}
		Action wapPageAction = new Action(Action.TYPE_SERVER_MSG);
		wapPageAction.addParameter("zwporwap", new Integer(type));
		if (type == 190) {
			String requestUrl = (String) action.getParameter("requestUrl");

			obj = action.getParameter("page");// 取得页面组
			if (obj != null) {
				// Form values are gathered only when both the page items and a "formId" are given;
				// the ID must parse as a byte.
				if (action.getParameter("formId") != null) {
					formParams = new Vector(1);
					Vector list = (Vector) obj;
					byte formId = Byte.parseByte((String) action
							.getParameter("formId"));

					// 取出相应表单数据项
					getFormDate(type, formId, list, formParams);

				}
			}
			// Every ZWP request carries the user's phone number as the calling-line header and the
			// fixed user agent.
			Vector headerVector = new Vector(1);
			headerVector
					.addElement(new ZwpNvPairElement(
							"X-UP-CALLING-LINE-ID",
							(byte) 0, LogicSet
									.getLogicSet().getProperties().getString(
											Properties.USER_PHONE)));

			headerVector
					.addElement(new ZwpNvPairElement(
							"User-Agent",
							(byte) 0,
							SysConstants.ZWAP_USER_AGENT));

			wapPageAction.setServerMsgType(Action.SER_MES_TYPE_ZWP);
			wapPageAction.addParameter("target", target);
			wapPageAction.addParameter("requestUrl", requestUrl);
			wapPageAction.addParameter("requestType", "POST");
			// 获取zwap请求中的method参数
			if (action.getParameter("method") != null) {
				wapPageAction
						.addParameter("method", action.getParameter("method"));
			} else {
				wapPageAction.addParameter("method", new Integer(0));
			}
			// "znc" is true exactly when no form values were gathered.
			if (formParams != null) {
				wapPageAction.addParameter("object_Vector", formParams);
				wapPageAction.addParameter("znc", new Boolean(false));
			} else {
				wapPageAction.addParameter("znc", new Boolean(true));
			}
			if (headerVector != null) {
				wapPageAction.addParameter("object", headerVector);
			}
		} else if (type == 188) {
			// 取得页面组
			obj = action.getParameter("page");
			if (obj != null) {
				if (action.getParameter("formId") != null) {
					formParams = new Vector(1);
					Vector list = (Vector) obj;
					byte formId = Byte.parseByte((String) action
							.getParameter("formId"));

					// 取出相应表单数据项
					getFormDate(type, formId, list, formParams);

				}
			}
			// WAP requests use the target as their URL.
			wapPageAction.setServerMsgType(Action.SER_MES_TYPE_WAP);
			wapPageAction.addParameter("target", target);
			wapPageAction.addParameter("requestUrl", target);

			// Without form values the request is a GET; otherwise a POST carrying the pairs.
			if (formParams == null || formParams.size() <= 0) {
				wapPageAction.addParameter("requestType", "GET");
				wapPageAction.addParameter("znc", new Boolean(true));
			} else {
				wapPageAction.addParameter("requestType", "POST");
				wapPageAction.addParameter("object_Vector", formParams);
				wapPageAction.addParameter("znc", new Boolean(false));
			}
		} else {
			log(getClass(), "==requestSubmit zwapOrwap type unKnown==");
		}
		executeAction(wapPageAction);
	}

	/**
	 * Appends the submit values of one form to dataVector: ZwpNvPairElement entries for type 190
	 * and two-element string arrays for type 188. Exceptions are logged and leave whatever was
	 * added so far.
	 */
	private void getFormDate(int type, byte formId, Vector list,
			Vector dataVector) {
		try {
			Enumeration enuHidden = list.elements();
			while (enuHidden.hasMoreElements()) {
				ZWPData beHidden = (ZWPData) enuHidden.nextElement();
				// Only items of the given form with control type 16387 are used.
				if (beHidden.getFromID() == formId
						&& beHidden.getControlsType() == 16387) {
					// An item with both a name and a value adds that pair directly.
					if (beHidden.getName() != null
							&& beHidden.getValue() != null) {
						if (type == 190) {
							dataVector.addElement(new ZwpNvPairElement(beHidden
									.getName(), (byte) 0, beHidden.getValue()));
						} else if (type == 188) {
							dataVector.addElement(new String[] {
									beHidden.getName(), beHidden.getValue() });
						} else {
							log(getClass(), "==getFormDate zwapOrwap type unKnown==");
						}
					} else { // 处理hidden数据项

						// Otherwise every item whose non-empty name equals this item's value adds
						// its own value under this item's name.
						Enumeration enu = list.elements();
						while (enu.hasMoreElements()) {
							ZWPData be = (ZWPData) enu.nextElement();
							// 如果该数据项有名字，并且hidden的value与该数据项名字相同
							if (be.getName() != null){
								if(be.getName().length() > 0
									&& be.getName().equals(beHidden.getValue())) {
								if (type == 190) {
									dataVector
											.addElement(new ZwpNvPairElement(
													beHidden.getName(),
													(byte) 0, be.getValue()));
								} else if (type == 188) {
									dataVector
											.addElement(new String[] {
													beHidden.getName(),
													be.getValue() });
								} else {
									log(getClass(), "==getFormDate zwapOrwap type unKnown==");
								}
							}
							}
						}
					}

				}
			}
		} catch (Exception e) {
			log(getClass(), e);
		}
	}

	// 以下区域为程序输出计数器

	public void increaseCounter(int type) {
		// No bounds check; a type outside 0 to 8 throws.
		m_counterArray[type]++;
	}

	private int getContactAllNum() {
		return m_dataContainer.getBaseDataElementsNum(0);
	}

	/**
	 * Recounts from zero on each call: contacts in state 400, 100 or 600 count as online. Returns
	 * 0 if the lookup fails.
	 */
	private int getContactStateOnlineNum() {
		try {
			clearCounter(COUNTER_ONLINE_CONTACT);
			BaseDataElement[] temparry = m_dataContainer.getBaseDataElements(null, 0);
			if (temparry != null && temparry.length > 0) {
				for (int i = 0; i < temparry.length; i++) {
					if(
						((Contact)temparry[i]).getState() == 400||
						((Contact)temparry[i]).getState() == 100
						||((Contact)temparry[i]).getState() == 600)
						increaseCounter(COUNTER_ONLINE_CONTACT);
				}
			}
		} catch (Exception ex) {
			log(getClass(), ex);
			return 0;
		}
		return m_counterArray[COUNTER_ONLINE_CONTACT];
	}
    public Vector getReceiveBypastLanguage()
    {
		return receiveBypastLanguage;
	}
    public Vector getSendBypastLanguage()
    {
		return sendBypastLanguage;
	}
    public Hashtable getTargetVoiceList()
    {
		return targetVoiceList;
	}
	/**
	 * Recounts new messages as the sum of every session's new-message count, so an old total is
	 * never kept.
	 */
	private int getCounterMessageNum() {
		try {
			clearCounter(COUNTER_IMMESSAGE);
			BaseDataElement[] temparry = m_dataContainer.getBaseDataElements(
					null, 7);
			if (temparry != null) {
				for (int i = 0; i < temparry.length; i++) {
					m_counterArray[COUNTER_IMMESSAGE] += ((IMSession) temparry[i])
							.getNewMsgCount();
				}
			}
		} catch (Exception ex) {
			log(getClass(), ex);
			return 0;
		}
		return m_counterArray[COUNTER_IMMESSAGE];
	}

	/**
	 * Counts sessions not marked hidden; null entries are skipped and a failed lookup gives 0.
	 */
	private int getIMSessionNum() {
		int num;
		try {
			num = 0;
			BaseDataElement[] baseDateElements = m_dataContainer
					.getBaseDataElements(null, 7);
			if (baseDateElements != null) {
				for (int i = 0; i < baseDateElements.length; i++) {
					IMSession tempIMsession = (IMSession) baseDateElements[i];
					if (tempIMsession != null) {
						if (!tempIMsession.getIsHide())
							num++;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
			num = 0;
		}
		return num;
	}

	/**
	 * Four counters are computed afresh from the container; the others return the stored slot.
	 * Example: COUNTER_IMSESSION (8) calls getIMSessionNum, while COUNTER_PC_CONTACT (3) returns
	 * m_counterArray[3].
	 */
	public int getNumCounter(int type) {
		return type == COUNTER_TOTAL_CONTACT ? getContactAllNum()
				: type == COUNTER_ONLINE_CONTACT ? getContactStateOnlineNum()
						: type == COUNTER_IMMESSAGE ? getCounterMessageNum()
								: type == COUNTER_IMSESSION ? getIMSessionNum()
										: m_counterArray[type];
	}

	public boolean isIvrInviteRunning() {
		// Kept in SysVariable so other classes see the same flag.
		return SysVariable.isIvrInviteRunning;
	}

	public void setIvrInviteRunning(boolean isIvrInviteRunning) {
		SysVariable.isIvrInviteRunning = isIvrInviteRunning;
	}

	public Request requireOriginalRequest(long callId, int cseqId,
			boolean needRemove) {
		// Finds the newest pooled request whose action has this call ID and sequence ID; pooled
		// actions must carry both parameters.
		return m_reqManageThread.getAndRemoveRequest(callId, cseqId,
				needRemove);
	}

	public Request requireOriginalRequest(Request req, boolean needRemove) {
		// Used only for removal; the pool's version always returns null.
		return m_reqManageThread.getAndRemoveRequest(req, needRemove);
	}

	public boolean removeRequest(long callId) {
		return m_reqManageThread.removeRequest(callId);
	}

	public void removeAllRequest() {
		m_reqManageThread.removeAllRequest();
	}

	/**
	 * An existing heartbeat thread is interrupted before a new one starts, so at most one is ever
	 * held here.
	 */
	protected void keepAliveStart(long interval) {
		if (m_reg3Thread != null) {
			m_reg3Thread.interrupt();
			m_reg3Thread = null;
		}
		m_reg3Thread = new KeepAliveThread(interval);
		m_reg3Thread.start();
	}

	protected void keepAliveStop() {
		if (m_reg3Thread != null) {
			m_reg3Thread.interrupt();
			m_reg3Thread = null;
		}
	}

	/**
	 * Changes the period of the running thread; with no thread running it does nothing.
	 */
	protected void setKeepAliveInterval(long interval) {
		if (m_reg3Thread != null) {
			m_reg3Thread.setInterval(interval);
		}
	}

	/**
	 * Handles completed requests, state 2 only. HTTP requests leave the pool; a 200 reply to a
	 * type-100 request is parsed with doEventResponse, and a 408 from the pool thread is handled
	 * by the action's server message type.
	 */
	public void doRequestStateChange(Request req, int newState) {
		try {
			if (newState == 2) {
				// Protocol type 1 marks HTTP requests; MCP requests, type 2, stay pooled until a
				// reply is matched to them.
				if (req != null
						&& req.getParameter("protocol-type") != null
						&& ((Integer) req.getParameter("protocol-type"))
								.intValue() == 1) {
					requireOriginalRequest(req, true);
				}
				if (req.getResponseCode() == 200) {
					if (req.getActionType() == 100) {
						Object obj = req.getParameter("action");
						if (obj != null) {
							Action action = (Action) obj;
							byte[] body = (byte[]) req
									.getResponse("response");
							int statusCode = -1;
							if (req.getParameter("status_code") != null) {
								statusCode = ((Integer) req
										.getParameter("status_code"))
										.intValue();
							}
							Hashtable headers = (Hashtable) req
									.getParameter("custom_headers");
							// The call ID and sequence arguments are zero because HTTP replies are
							// matched by the action itself.
							m_smp.doEventResponse(action, statusCode, 0L,
									0, headers, body, 0);
						}
					}
				} else if (req.getResponseCode() == 408) {
					// Code 408 is what the pool thread sets on expiry, and
					// removeZwpRequestForLinkUrl sets it for cancelled images.
					Action action = (Action) req.getParameter("action");
					if (action != null) {
						switch (action.getServerMsgType()) {
						case Action.SER_MES_TYPE_REG_IIC_EVENT: {
							Object object = action.getParameter("iic count");
							if (object != null) {
								int count = ((Integer) object).intValue();
								// Retry trace: the first timeout sets the count to 1 and resends,
								// the second raises it to 2 and the third to 3, each resending;
								// the fourth timeout, at count 3, shows a retry-or-cancel dialog
								// instead.
								switch (count) {
								case 1:
								case 2:
									count = count + 1;
									action.addParameter("iic count",
											new Integer(count));
									executeAction(action);
									break;
								case 3:
									Dialog reloginDlg = new Dialog(
											"开通失败，请检查网络连接是否正常，是否重试？",
											"重试", action, null, null, "取消",
											new Action(Action.TYPE_REMOVE_DIALOG));
									this.notifyUpperPlatform(null, 68,
											239, reloginDlg);
									break;
								default:
									break;
								}
							} else {
								action.addParameter("iic count", new Integer(1));
								executeAction(action);
							}
							break;
						}
						case Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND:
						case Action.SER_MES_TYPE_SSIC_SEND:
						case Action.SER_MES_TYPE_SECURITY_CODE_SEND:
						case Action.SER_MES_TYPE_REG_2:
						case Action.SER_MES_TYPE_REG_1:
							// A timed-out login step during reconnection (state 228) triggers
							// another reconnect event; otherwise login failed is reported, which
							// sets state 217.
							if (SysVariable.sysState == 228) {
								Request reqRun = new Request(getClass()
										.getName(), 3, 103);
								doExecuteRequest(reqRun);
							} else {
								notifyUpperPlatform(null, 50, 217, "登录失败。");
							}
							break;
						case Action.SER_MES_TYPE_REG_KEEPONLINE:
							// A lost heartbeat in state 222 clears the queue and the pool and
							// posts connection event 103, which starts a reconnect.
							if (SysVariable.sysState == 222) {
								SysVariable.isTestConnection = false;
								synchronized (m_requestPool) {
									m_requestPool.removeAllElements();
								}
								removeAllRequest();
								Request reqRun = new Request(getClass()
										.getName(), 3, 103);
								super.sendRequest(reqRun);
							}
							break;
						case Action.SER_MES_TYPE_UNREG:
							setState(217);
							break;
						case Action.SER_MES_TYPE_SETPERSONALINFO:
							this.notifyUpperPlatform(null, 57, 264, "请求超时");
							break;
						case Action.SER_MES_TYPE_ZWP:
							this.notifyUpperPlatform(null, 8, 257, "请求超时");
							break;
						case Action.SER_MES_TYPE_ZWP_RES:
						// The page data is sent without a body so the view can show the failure,
						// and the state becomes 217.
						case Action.SER_MES_TYPE_WAP_RES: {
							Vector zwpVect = new Vector();
							ZWPData zwpResult = (ZWPData) action
									.getParameter("ZwpElementHandle");
							if (zwpResult != null) {
								zwpResult.setZwpBody(null);
								zwpVect.addElement(zwpResult);
								notifyUpperPlatform(null, 8, 213, zwpVect);
							}
							setState(217);
							break;
						}
						case Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT: {
							Contact failMan = (Contact) action
									.getParameter("object");
							Logger
									.log(getClass(),
											"get portrait fail: "
													+ failMan.getId());
							break;
						}
						default:
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			log(getClass(), ex);
		}
	}

	public void notifyUpperPlatform(DataListener dl, int dataType,
			int actionType, Object obj) {
		// Forwards only a non-null object, except for the listed data types and actions, which may
		// pass null; anything else is logged and dropped.
		if (dataType == 68 || dataType == 80 || dataType == 81
				|| dataType == 2 || dataType == 76 || dataType == 5
				|| dataType == 10 || dataType == 9
				|| actionType == 238 || actionType == 248
				|| actionType == 214 || obj != null) {

			// Data type 50 carries a system state, so the action type is also applied through
			// setState, with its side effects.
			if (dataType == 50) {
				this.setState(actionType);
				Logger.log(getClass(),"-----notify sys state is :"+actionType);
			}
			Request req = new Request(getClass().getName(), 2, 203);
			if (dl != null) {
				req.addParameter("listener", dl);
			}
			req.addParameter("type", Utility.getIntegerByValue(1));
			req.addParameter("data", obj);
			req.addParameter("key", new Integer(dataType));
			req.addParameter("data_action", new Integer(actionType));
			// State notices get priority 127 so they are not delayed behind other queued
			// notifications.
			if(dataType == 50){
				req.setPriority(127);
			}
			super.sendRequest(req);
		} else {
			log(getClass(), "On notifyUpperPlatform method,dataType "
					+ dataType + ",actionType " + actionType + ",obj is null.");
		}
	}

	/** The view the user sees now. */
	public int getCurrentViewNO() {
		return ViewsManager.getInstance().getCurrentViewID();
	}

	/** The view the platform shows for a view id, as the views are addressed by their ids. */
	public Integer getView(int viewNO) {
		return Integer.valueOf(viewNO);
	}

	/**
	 * Asks the platform to show a waiting dialog of the given load type over the view, for the
	 * session; with cancelable the user may close it.
	 */
	public void showWaitingDialog(int loadType, Object view, IMSession ims, boolean cancelable) {
		// The object array is never null, so the dialog request always passes the filter in
		// notifyUpperPlatform.
		notifyUpperPlatform(null, BaseDataElement.DATA_DIALOG, 239, new Object[] {
				Integer.valueOf(loadType), view, ims, Boolean.valueOf(cancelable) });
	}

	// The reconnection timer task (ReconnectionTask) reaches the reconnection state through these.

	static int getReconnectionTime(CoreModule cm) {
		return cm.reConnectionTime;
	}

	static int setReconnectionTime(CoreModule cm, int times) {
		return cm.reConnectionTime = times;
	}

	/**
	 * Returns the count before the increment: with a count of 1, it returns 1 and the field
	 * becomes 2.
	 */
	static int incrementReconnectionTime(CoreModule cm) {
		return cm.reConnectionTime++;
	}

	static boolean isWaitReconnection(CoreModule cm) {
		return cm.isWaitReconnection;
	}

	static boolean setWaitReconnection(CoreModule cm, boolean waiting) {
		// Returns the value it just stored.
		return cm.isWaitReconnection = waiting;
	}

	static void closeConnectionForReconnection(CoreModule cm) {
		cm.setCloseConntForReconnection();
	}

	static SentRequestPoolManageThread getRequestManageThread(CoreModule cm) {
		return cm.m_reqManageThread;
	}

	public void notifyViewSwitch(int viewID, Object obj) {
		// View switches are type-4 requests with type parameter 2 and the view ID as key, sent
		// without the null filter.
		Request req = new Request(getClass().getName(), 4, 203);
		req.addParameter("type", Utility.getIntegerByValue(2));
		req.addParameter("data", obj);
		req.addParameter("key", new Integer(viewID));
		super.sendRequest(req);
	}

	public DataContainer getDataContainer() {
		return m_dataContainer;
	}

	/**
	 * Builds a result object carrying only a success flag and a description.
	 */
	public ComplexResult setComplexResult(boolean isOK, String disc) {
		ComplexResult result = new ComplexResult();
		result.setOperationResult(isOK);
		result.setDisc(disc);
		return result;
	}

	/**
	 * Returns the first session whose target URI equals uri; no sessions, no match or a failed
	 * lookup all give null.
	 */
	public IMSession getImsessionByUri(String uri) {

		try {
			BaseDataElement[] baseDateElements = m_dataContainer
					.getBaseDataElements(null, 7);
			if (baseDateElements != null) {
				for (int i = 0; i < baseDateElements.length; i++) {
					IMSession tempIMSession = (IMSession) baseDateElements[i];
					if (tempIMSession != null) {
						if (tempIMSession.getTargetUri() != null
								&& tempIMSession.getTargetUri().equals(uri)) {
							return tempIMSession;
						}
					}
				}
			} else {
				return null;
			}
			return null;
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same search by call ID, with the same null results.
	 */
	public IMSession getImsessionByCallId(long callId) {

		try {
			BaseDataElement[] baseDateElements = m_dataContainer
					.getBaseDataElements(null, 7);
			if (baseDateElements != null) {
				for (int i = 0; i < baseDateElements.length; i++) {
					IMSession tempIMSession = (IMSession) baseDateElements[i];
					if (tempIMSession != null) {
						if (tempIMSession.getCallId() == callId) {
							return tempIMSession;
						}
					}
				}
			} else {
				return null;
			}
			return null;
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
		return null;
	}

	protected void quitProgram() {
		// Request 1006 of kind 10 goes to the dispatcher unpooled.
		Request req = new Request(getClass().getName(), 10, 1006);
		super.sendRequest(req);
	}

	/**
	 * Files a newly counted SMS into a chat session. Outside state 222 it joins a session of IM
	 * type 3 or 1 with the same address, else a found or new type-3 session. In state 222 group,
	 * ordinary and system addresses each take their own path. Each path adds the SMS to its group,
	 * saves and announces the session and shows a tip; voice and shake prompts follow by setting.
	 */
	public void onCountChanged(SMS sms) {
		try {
			SMS tempSms = null;
			if (m_sms != null) {
				// The stored copy of the SMS is used from here on; without an SMS ability it stays
				// null.
				tempSms = m_sms.getSpecialSMS(sms);
			}
			if (LogicSet.getLogicSet().getSysState() != 222) {
				BaseDataElement[] bdes = m_dataContainer
						.getBaseDataElements(null, 7);
				if (bdes != null) {
					IMSession[] ims = new IMSession[bdes.length];
					for (int i = 0; i < bdes.length; i++) {
						ims[i] = (IMSession) bdes[i];
					}
					// Scan pattern used throughout: a match is handled and ends the loop; reaching
					// the last index without a match creates or reuses the session by address.
					// Example: with 3 sessions and none matching, the new session is made at i =
					// 2.
					for (int i = 0; i < ims.length; i++) {
						if (ims[i].getImType() == 3
								|| ims[i].getImType() == 1) {
							if (tempSms.getAddress().equals(ims[i].getTargetUri())) {
								Contact targetContact = getContactForSmsAddress(ims[i]
										.getTargetUri());
								String time = Utility.getTimeinView();
								// Message kind 5 is used for ordinary SMS here; group SMS use 7
								// and prefixed addresses 6.
								ims[i].addMessage(time, targetContact, tempSms
										.getBody(), 5);
								ims[i].setRelatedElementID(tempSms.getGroupId());
								addSms(tempSms);
								m_dataContainer.updateDataElement(ims[i], 7);
								SMSGroup tempSmsG = (SMSGroup) m_dataContainer
										.getBaseDataElement(tempSms.getGroupId(), 12);
								ims[i].setRelatedElement(tempSmsG);
								this.notifyUpperPlatform(null, 7, 211, ims[i]);

								addTip(tempSms, ims[i]);
								break;
							}
						}
						if (i == (ims.length - 1)) {
							String targetUri = tempSms.getAddress();
							Contact targetContact = getContactForSmsAddress(targetUri);
							IMSession tempIms = getImsessionByUri(targetUri);
							if (tempIms == null) {
								tempIms = new IMSession(0L, 0, targetUri, null,
										(byte) 3);
								tempIms.setAttenders(targetUri, targetContact
										.getShowName(), true);
								tempIms.setAttenders(LogicSet.getLogicSet()
										.getProperties().getString(
												Properties.USER_URI),
										SysConstants.SELF, true);
							}
							String time = Utility.getTimeinView();
							tempIms.addMessage(time, targetContact, tempSms
									.getBody(), 5);
							tempIms.setRelatedElementID(tempSms.getGroupId());
							addSms(tempSms);
							m_dataContainer.addDataElement(tempIms, 7);
							SMSGroup tempSmsG = (SMSGroup) m_dataContainer
									.getBaseDataElement(tempSms.getGroupId(), 12);
							tempIms.setRelatedElement(tempSmsG);
							this.notifyUpperPlatform(null, 7, 211, tempIms);

							addTip(tempSms, tempIms);
						}
					}
				} else {
					String targetUri = tempSms.getAddress();
					Contact targetContact = getContactForSmsAddress(targetUri);
					IMSession tempIms = getImsessionByUri(targetUri);
					if (tempIms == null) {
						tempIms = new IMSession(0L, 0, targetUri, null,
								(byte) 3);
						tempIms.setAttenders(targetUri, targetContact
								.getShowName(), true);
						tempIms.setAttenders(LogicSet.getLogicSet()
								.getProperties().getString(Properties.USER_URI),
								SysConstants.SELF, true);
					}
					String time = Utility.getTimeinView();
					tempIms.addMessage(time, targetContact, tempSms.getBody(), 5);
					tempIms.setRelatedElementID(tempSms.getGroupId());
					addSms(tempSms);
					m_dataContainer.addDataElement(tempIms, 7);
					SMSGroup tempSmsG = (SMSGroup) m_dataContainer
							.getBaseDataElement(tempSms.getGroupId(), 12);
					tempIms.setRelatedElement(tempSmsG);
					this.notifyUpperPlatform(null, 7, 211, tempIms);
					addTip(tempSms, tempIms);
				}
			} else {
				// Addresses starting with the eight-character group prefix are named after the
				// cluster whose SID matches the rest of the address, or after the address itself
				// if none matches.
				if (tempSms.getAddress().startsWith("12520055")) {// 判断是否为集团短信
					String uri = tempSms.getAddress().substring("12520055".length());
					BaseDataElement[] bdes = m_dataContainer
							.getBaseDataElements(null, 7);
					BaseDataElement[] clusterBdes = m_dataContainer
							.getBaseDataElements(null, 3);
					Contact targetContact = null;
					if (clusterBdes != null) {
						for (int i = 0; i < clusterBdes.length; i++) {
							Cluster tempC = (Cluster) clusterBdes[i];
							String str = Utility.uriToGroupSid(tempC
									.getGroupUriValue());
							if (uri.equals(str)) {
								targetContact = new Contact();
								targetContact.setUri(tempSms.getAddress());
								targetContact.setNickName(tempC.getClusterName());
								break;
							}
						}
					}
					if (targetContact == null) {
						targetContact = new Contact();
						targetContact.setUri(tempSms.getAddress());
						targetContact.setNickName(tempSms.getAddress());
					}
					if (bdes != null) {
						IMSession[] ims = new IMSession[bdes.length];
						for (int i = 0; i < bdes.length; i++) {
							ims[i] = (IMSession) bdes[i];
						}
						for (int i = 0; i < ims.length; i++) {
							// Only type-3 sessions are matched for group SMS, by the full address
							// including the prefix.
							if (ims[i].getImType() == 3
									&& ims[i].getTargetUri().equals(
											tempSms.getAddress())) {
								String time = Utility.getTimeinView();
								ims[i].addMessage(time, targetContact, tempSms
										.getBody(), 7);
								ims[i].setRelatedElementID(tempSms.getGroupId());
								addSms(tempSms);
								m_dataContainer.updateDataElement(ims[i], 7);
								SMSGroup tempSmsG = (SMSGroup) m_dataContainer
										.getBaseDataElement(tempSms.getGroupId(), 12);
								ims[i].setRelatedElement(tempSmsG);
								this.notifyUpperPlatform(null, 7, 213, ims[i]);
								addTip(tempSms, ims[i]);
								break;
							}
							if (i == (ims.length - 1)) {
								IMSession tempIms = getImsessionByUri(tempSms
										.getAddress());
								if (tempIms == null) {
									tempIms = new IMSession(0L, 0, tempSms
											.getAddress(), null, (byte) 3);
									tempIms.setAttenders(targetContact.getUri(),
											targetContact.getShowName(), true);
									tempIms.setAttenders(LogicSet
											.getLogicSet().getProperties()
											.getString(Properties.USER_URI),
											SysConstants.SELF, true);
								}
								String time = Utility.getTimeinView();
								tempIms.addMessage(time, targetContact, tempSms
										.getBody(), 7);
								tempIms.setRelatedElementID(tempSms.getGroupId());
								addSms(tempSms);
								m_dataContainer.addDataElement(tempIms, 7);
								SMSGroup tempSmsG = (SMSGroup) m_dataContainer
										.getBaseDataElement(tempSms.getGroupId(), 12);
								tempIms.setRelatedElement(tempSmsG);
								this.notifyUpperPlatform(null, 7, 211, tempIms);
								addTip(tempSms, tempIms);
							}
						}
					} else {
						IMSession tempIms = getImsessionByUri(tempSms
								.getAddress());
						if (tempIms == null) {
							tempIms = new IMSession(0L, 0, tempSms.getAddress(),
									null, (byte) 3);
							tempIms.setAttenders(targetContact.getUri(),
									targetContact.getShowName(), true);
							tempIms.setAttenders(LogicSet
									.getLogicSet().getProperties().getString(
											Properties.USER_URI),
									SysConstants.SELF, true);
						}
						String time = Utility.getTimeinView();
						tempIms.addMessage(time, targetContact, tempSms
								.getBody(), 7);
						tempIms.setRelatedElementID(tempSms.getGroupId());
						addSms(tempSms);
						m_dataContainer.addDataElement(tempIms, 7);
						SMSGroup tempSmsG = (SMSGroup) m_dataContainer
								.getBaseDataElement(tempSms.getGroupId(), 12);
						tempIms.setRelatedElement(tempSmsG);
						this.notifyUpperPlatform(null, 7, 211, tempIms);
						addTip(tempSms, tempIms);
					}
				} else if (!tempSms.getAddress().equals("12520")
						&& !tempSms.getAddress().equals("10086")) {
					// 非系统短信
					BaseDataElement[] bdes = m_dataContainer
							.getBaseDataElements(null, 7);
					// Sessions exist: unprefixed addresses and short prefixed ones match sessions
					// of type 3 or 1 by address, longer prefixed ones match buddy sessions.
					if (bdes != null) {
						IMSession[] ims = new IMSession[bdes.length];
						for (int i = 0; i < bdes.length; i++) {
							ims[i] = (IMSession) bdes[i];
						}
						if (!Utility.isStartFor12520(tempSms.getAddress())) {
							for (int i = 0; i < ims.length; i++) {
								if (ims[i].getImType() == 3
										|| ims[i].getImType() == 1) {
									if (tempSms.getAddress().equals(
											ims[i].getTargetUri())) {
										Contact targetContact = getContactForSmsAddress(ims[i]
												.getTargetUri());
										String time = Utility.getTimeinView();
										ims[i].addMessage(time, targetContact,
												tempSms.getBody(), 5);
										ims[i].setRelatedElementID(tempSms
												.getGroupId());
										addSms(tempSms);
										m_dataContainer.updateDataElement(ims[i], 7);
										SMSGroup tempSmsG = (SMSGroup) m_dataContainer
												.getBaseDataElement(tempSms
														.getGroupId(), 12);
										ims[i].setRelatedElement(tempSmsG);
										this.notifyUpperPlatform(null, 7, 211, ims[i]);

										addTip(tempSms, ims[i]);
										break;
									}
								}
								if (i == (ims.length - 1)) {
									String targetUri = tempSms.getAddress();
									Contact targetContact = getContactForSmsAddress(targetUri);
									IMSession tempIms = getImsessionByUri(targetUri);
									if (tempIms == null) {
										tempIms = new IMSession(0L, 0, targetUri,
												null, (byte) 3);
										tempIms.setAttenders(targetUri,
												targetContact.getShowName(),
												true);
										tempIms.setAttenders(LogicSet
												.getLogicSet().getProperties()
												.getString(Properties.USER_URI),
												SysConstants.SELF, true);
									}
									String time = Utility.getTimeinView();
									tempIms.addMessage(time, targetContact,
											tempSms.getBody(), 5);
									tempIms.setRelatedElementID(tempSms
											.getGroupId());
									addSms(tempSms);
									m_dataContainer.addDataElement(tempIms, 7);
									SMSGroup tempSmsG = (SMSGroup) m_dataContainer
											.getBaseDataElement(tempSms
													.getGroupId(), 12);
									tempIms.setRelatedElement(tempSmsG);
									this.notifyUpperPlatform(null, 7, 211, tempIms);
									addTip(tempSms, tempIms);
								}
							}
						} else {
							String tempStr = tempSms.getAddress().substring(
									"12520".length());
							// A prefixed address whose remainder is under 8 characters is handled
							// like an unprefixed one, matching by the full address.
							if (tempStr.length() < 8) {

								for (int i = 0; i < ims.length; i++) {
									if (ims[i].getImType() == 3
											|| ims[i].getImType() == 1) {
										if (tempSms.getAddress().equals(
												ims[i].getTargetUri())) {
											Contact targetContact = getContactForSmsAddress(ims[i]
													.getTargetUri());
											String time = Utility
													.getTimeinView();
											ims[i].addMessage(time,
													targetContact,
													tempSms.getBody(), 5);
											ims[i].setRelatedElementID(tempSms
													.getGroupId());
											addSms(tempSms);
											m_dataContainer.updateDataElement(
													ims[i], 7);
											SMSGroup tempSmsG = (SMSGroup) m_dataContainer
													.getBaseDataElement(tempSms
															.getGroupId(), 12);
											ims[i].setRelatedElement(tempSmsG);
											this.notifyUpperPlatform(null, 7,
													211, ims[i]);
											addTip(tempSms, ims[i]);
											break;
										}
									}
									if (i == (ims.length - 1)) {
										String targetUri = tempSms.getAddress();
										Contact targetContact = getContactForSmsAddress(targetUri);
										IMSession tempIms = getImsessionByUri(targetUri);
										if (tempIms == null) {
											tempIms = new IMSession(0L, 0,
													targetUri, null, (byte) 3);
											tempIms.setAttenders(targetUri,
													targetContact.getShowName(),
													true);

											tempIms.setAttenders(LogicSet
													.getLogicSet()
													.getProperties().getString(
															Properties.USER_URI),
													SysConstants.SELF, true);
										}
										String time = Utility.getTimeinView();
										tempIms.addMessage(time, targetContact,
												tempSms.getBody(), 5);
										tempIms.setRelatedElementID(tempSms
												.getGroupId());
										addSms(tempSms);
										m_dataContainer.addDataElement(tempIms, 7);
										SMSGroup tempSmsG = (SMSGroup) m_dataContainer
												.getBaseDataElement(tempSms
														.getGroupId(), 12);
										tempIms.setRelatedElement(tempSmsG);
										this.notifyUpperPlatform(null, 7, 211,
												tempIms);
										addTip(tempSms, tempIms);
									}
								}
							} else {
								for (int l = 0; l < ims.length; l++) {
									// Sessions of type 1 or 2 match when the prefix plus the
									// contact's mobile number, or plus the SID from the target URI
									// when no number is stored, equals the SMS address.
									if (ims[l].getImType() == 1
											|| ims[l].getImType() == 2) {
										String targetUri = ims[l]
												.getTargetUri();
										Contact targetContact = (Contact) m_dataContainer
												.getBaseDataElement(targetUri, 0);
										// The contact is looked up in the buddy list first and in
										// the phone-book contacts (54) second.
										if (targetContact == null) {
											targetContact = (Contact) m_dataContainer
													.getBaseDataElement(
															targetUri, 54);
										}
										if (targetContact != null) {
											String mobileAddress;
											if (targetContact.getMobile_no() != null
													&& !targetContact
															.getMobile_no()
															.equals("")) {
												mobileAddress = "12520"
														+ targetContact
																.getMobile_no();
											} else {
												mobileAddress = "12520"
														+ Utility
																.uriToSid(targetUri);
											}
											if (mobileAddress.equals(tempSms
													.getAddress())) {
												String time = Utility
														.getTimeinView();
												ims[l].addMessage(time,
														targetContact,
														tempSms.getBody(), 6);
												ims[l].setRelatedElementID(tempSms
														.getGroupId());
												addSms(tempSms);
												m_dataContainer
														.updateDataElement(
																ims[l], 7);
												SMSGroup tempSmsG = (SMSGroup) m_dataContainer
														.getBaseDataElement(
																tempSms
																		.getGroupId(),
																12);
												ims[l].setRelatedElement(tempSmsG);
												this.notifyUpperPlatform(null,
														7, 213, ims[l]);
												addTip(tempSms, ims[l]);
												break;
											}
										}
									}
									if (l == (ims.length - 1)) {
										String targetUri = tempSms.getAddress();
										Contact targetContact = getContactForSmsAddress(targetUri);
										// With no match a type-2 session is made for the contact's
										// URI, not for the SMS address.
										IMSession tempIms = getImsessionByUri(targetContact
												.getUri());
										if (tempIms == null) {
											tempIms = new IMSession(0L, 0,
													targetContact.getUri(),
													null, (byte) 2);
											tempIms.setAttenders(targetContact
													.getUri(), targetContact
													.getShowName(), true);
											tempIms.setAttenders(LogicSet
													.getLogicSet()
													.getProperties().getString(
															Properties.USER_URI),
													SysConstants.SELF, true);
										}
										String time = Utility.getTimeinView();
										tempIms.addMessage(time, targetContact,
												tempSms.getBody(), 6);
										tempIms.setRelatedElementID(tempSms
												.getGroupId());
										addSms(tempSms);
										m_dataContainer.addDataElement(tempIms, 7);
										SMSGroup tempSmsG = (SMSGroup) m_dataContainer
												.getBaseDataElement(tempSms
														.getGroupId(), 12);
										tempIms.setRelatedElement(tempSmsG);
										this.notifyUpperPlatform(null, 7, 211,
												tempIms);
										addTip(tempSms, tempIms);
									}
								}
							}
						}
					} else {
						// 该短信所对应的会话不存在
						String targetUri = tempSms.getAddress();
						// No sessions yet: the prefix is removed before the contact lookup.
						if (Utility.isStartFor12520(targetUri)) {
							targetUri = targetUri.substring("12520"
									.length());
						}
						Contact targetContact = getContactForSmsAddress(targetUri);
						IMSession tempIms = getImsessionByUri(targetContact
								.getUri());
						if (tempIms == null) {
							// Prefixed addresses get a type-2 session on the contact's URI with
							// message kind 6; others a type-3 session on the address with kind 5.
							if (Utility.isStartFor12520(tempSms.getAddress())) {
								tempIms = new IMSession(0L, 0, targetContact
										.getUri(), null, (byte) 2);
								tempIms.setAttenders(targetContact.getUri(),
										targetContact.getShowName(), true);
							} else {
								tempIms = new IMSession(0L, 0, targetUri, null,
										(byte) 3);
								tempIms.setAttenders(targetUri, targetContact
										.getShowName(), true);
							}
							tempIms.setAttenders(LogicSet.getLogicSet()
									.getProperties().getString(
											Properties.USER_URI),
									SysConstants.SELF, true);
						}
						if (Utility.isStartFor12520(tempSms.getAddress())) {
							String time = Utility.getTimeinView();
							tempIms.addMessage(time, targetContact, tempSms
									.getBody(), 6);
						} else {
							String time = Utility.getTimeinView();
							tempIms.addMessage(time, targetContact, tempSms
									.getBody(), 5);
						}
						tempIms.setRelatedElementID(tempSms.getGroupId());
						addSms(tempSms);
						m_dataContainer.addDataElement(tempIms, 7);
						SMSGroup tempSmsG = (SMSGroup) m_dataContainer
								.getBaseDataElement(tempSms.getGroupId(), 12);
						tempIms.setRelatedElement(tempSmsG);
						this.notifyUpperPlatform(null, 7, 211, tempIms);
						addTip(tempSms, tempIms);
					}
				} else {
					// The two system addresses excluded above only have the SMS linked to their
					// session; no message text is added.
					BaseDataElement[] bdes = m_dataContainer
							.getBaseDataElements(null, 7);
					if (bdes != null) {
						IMSession[] ims = new IMSession[bdes.length];
						for (int i = 0; i < bdes.length; i++) {
							ims[i] = (IMSession) bdes[i];
						}
						for (int i = 0; i < ims.length; i++) {
							if (ims[i].getImType() == 3
									&& ims[i].getTargetUri().equals(
											tempSms.getAddress())) {
								ims[i].setRelatedElementID(tempSms.getGroupId());
								addSms(tempSms);
								m_dataContainer.updateDataElement(ims[i], 7);
								SMSGroup tempSmsG = (SMSGroup) m_dataContainer
										.getBaseDataElement(tempSms.getGroupId(), 12);
								ims[i].setRelatedElement(tempSmsG);
								this.notifyUpperPlatform(null, 7, 213, ims[i]);
								addTip(tempSms, ims[i]);
								break;
							}
							if (i == (ims.length - 1)) {
								String targetUri = tempSms.getAddress();
								IMSession tempIms = getImsessionByUri(targetUri);
								if (tempIms == null) {
									tempIms = new IMSession(0L, 0, targetUri,
											null, (byte) 3);
									tempIms.setAttenders(targetUri, targetUri,
											true);
									tempIms.setAttenders(LogicSet
											.getLogicSet().getProperties()
											.getString(Properties.USER_URI),
											SysConstants.SELF, true);
								}
								tempIms.setRelatedElementID(tempSms.getGroupId());
								addSms(tempSms);
								m_dataContainer.addDataElement(tempIms, 7);
								SMSGroup tempSmsG = (SMSGroup) m_dataContainer
										.getBaseDataElement(tempSms.getGroupId(), 12);
								tempIms.setRelatedElement(tempSmsG);
								this.notifyUpperPlatform(null, 7, 211, tempIms);
								addTip(tempSms, tempIms);
							}
						}
					} else {
						String targetUri = tempSms.getAddress();
						IMSession tempIms = getImsessionByUri(targetUri);
						if (tempIms == null) {
							tempIms = new IMSession(0L, 0, targetUri, null,
									(byte) 3);
							tempIms.setAttenders(targetUri, targetUri, true);
							tempIms.setAttenders(LogicSet.getLogicSet()
									.getProperties().getString(
											Properties.USER_URI),
									SysConstants.SELF, true);
						}
						tempIms.setRelatedElementID(tempSms.getGroupId());
						addSms(tempSms);
						m_dataContainer.addDataElement(tempIms, 7);
						SMSGroup tempSmsG = (SMSGroup) m_dataContainer
								.getBaseDataElement(tempSms.getGroupId(), 12);
						tempIms.setRelatedElement(tempSmsG);
						this.notifyUpperPlatform(null, 7, 211, tempIms);
						addTip(tempSms, tempIms);
					}
				}
			}

			Properties properties = LogicSet.getLogicSet().getProperties();
			LogicSet.getLogicSet().getProperties();
			// The voice and shake prompts run as their own actions, each when its setting is on.
			if (properties.getBool(Properties.SYSTEM_MESSAGE_VOICE_PROMPT)) {

				this.executeAction(new Action(Action.TYPE_VOICE_NEW_MSG));
			}
			properties = LogicSet.getLogicSet().getProperties();
			LogicSet.getLogicSet().getProperties();
			if (properties.getBool(Properties.SYSTEM_MESSAGE_SHAKE_PROMPT)) {
				this.executeAction(new Action(Action.TYPE_ACTION_SHOCKANDWARN));
			}
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
   	}

	/**
	 * Finds or creates the contact for an SMS address. The prefix and then a country-code prefix
	 * are removed; an 11-character result is matched with mobile numbers, anything else with each
	 * contact URI's SID. Then the phone book is tried by the original address, and as a last
	 * resort a contact named after the original address is added to the buddy list. The result is
	 * never null.
	 */
	public Contact getContactForSmsAddress(String uri) {
		String origUri = uri;
		if (Utility.isStartFor12520(uri)) {
			uri = uri.substring("12520".length());
		}
		if (Utility.isStartFor86(uri)) {
			// isStartFor86 is followed by removing three characters.
			uri = uri.substring(3);
		}
		Contact ccc = null;

		try {
			BaseDataElement[] bdes = m_dataContainer.getBaseDataElements(null, 0);
			// Example: a prefixed 16-character address loses 5 characters and becomes 11, so it is
			// matched by mobile number.
			if (bdes != null && uri.length() == 11) {
				for (int i = 0; i < bdes.length; i++) {
					Contact temp = (Contact) bdes[i];
					if (temp.getMobile_no() != null
							&& !temp.getMobile_no().equals("")) {
						if (temp.getMobile_no().equals(uri)) {
							ccc = temp;
							break;
						}
					}
				}
			} else if (bdes != null) {
				for (int i = 0; i < bdes.length; i++) {
					Contact temp = (Contact) bdes[i];
					String targetUri = Utility.uriToSid(temp.getUri());
					if (targetUri.equals(uri)) {
						ccc = temp;
						break;
					}
				}
			}
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
		if (ccc == null) {
			try {
				Logger.log(getClass(),"======5" + System.currentTimeMillis());
				// The phone-book lookup uses the original address as its ID, and the entry is
				// accepted only if its mobile number equals the stripped or the original address.
				BaseDataElement bde = m_dataContainer.getBaseDataElement(origUri, 54);
				if (bde != null
						&& ((Contact) bde).getMobile_no() != null
						&& !((Contact) bde).getMobile_no().equals("")) {
					if (((Contact) bde).getMobile_no().equals(uri)
							|| ((Contact) bde).getMobile_no().equals(origUri)) {
						ccc = (Contact) bde;
					}
				}
				Logger.log(getClass(),"======6" + System.currentTimeMillis());
			} catch (ApplicationException e) {

				e.printStackTrace();
			}
			if (ccc == null) {
				// The new contact goes into the container, so a later lookup by the same address
				// finds it by URI SID instead of creating another.
				ccc = new Contact();
				ccc.setUri(origUri);
				ccc.setNickName(origUri);
				try {
					m_dataContainer.addDataElement(ccc, 0);
				} catch (ApplicationException e) {

					e.printStackTrace();
				}
			}
		}
		return ccc;
	}

	/**
	 * tempSms is added to its group only if no SMS of the group has its id, and the group size then
	 * rises by one.
	 */
	private static void addSmsOnce(SMSGroup tempSmsG, SMS tempSms) {
		Vector v = tempSmsG.getAllSMS();
		// Example: if the group already holds an SMS with the same ID, neither the list nor the
		// size changes.
		for (int i = 0; i < v.size(); i++) {
			if (((SMS) v.elementAt(i)).getId().equals(tempSms.getId())) {
				return;
			}
		}
		tempSmsG.addSMS(tempSms);
		tempSmsG.setSize(tempSmsG.getSize() + 1);
	}

	/**
	 * tempSms is added as addSmsOnce does. A group that is already cached is updated (213);
	 * otherwise it is added (211).
	 */
	private void addSms(SMS tempSms) {
		try {
			SMSGroup tempSmsG = (SMSGroup) m_dataContainer.getBaseDataElement(
					tempSms.getGroupId(), 12);

			BaseDataElement[] bde = m_dataContainer.getSMSElements(null, 12, false);
			// The cached group list is searched by the group's ID; a match is updated, and
			// reaching the last group without a match adds it.
			if (bde != null && bde.length > 0) {
				SMSGroup[] smsGroups = new SMSGroup[bde.length];
				for (int k = 0; k < bde.length; k++) {
					smsGroups[k] = (SMSGroup) bde[k];
				}

				for (int j = 0; j < smsGroups.length; j++) {
					if (smsGroups[j].getId().equals(tempSmsG.getId())) {
						addSmsOnce(tempSmsG, tempSms);
						m_dataContainer.updateDataElement(tempSmsG, 12);
						this.notifyUpperPlatform(null, 11, 213, tempSmsG);
						break;
					}
					if (j == (smsGroups.length - 1)) {
						addSmsOnce(tempSmsG, tempSms);
						m_dataContainer.addDataElement(tempSmsG, 12);
						this.notifyUpperPlatform(null, 11, 211, tempSmsG);
					}
				}
			} else {
				addSmsOnce(tempSmsG, tempSms);
				// With an empty cache the group is added when the SMS cache (loaded with the true
				// flag) or the plain group lookup says so, and is always announced as new.
				if (m_dataContainer.getSMSElements(null, 12, true) != null) {
					m_dataContainer.addDataElement(tempSmsG, 12);
				}
				if (m_dataContainer.getBaseDataElements(null, 12) == null) {
					m_dataContainer.addDataElement(tempSmsG, 12);
				}
				this.notifyUpperPlatform(null, 11, 211, tempSmsG);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 未读短信提醒，当前会话除外
	private void addTip(SMS tempSms, IMSession ims) {
		// No tip for the session the user has open, compared by reference with
		// SysVariable.currentIMS.
		if (ims == SysVariable.currentIMS) {
			return;
		}
		TipMessage tipMsg = new TipMessage();
		tipMsg.setMessage("未读消息:");
		tipMsg.setType(6);
		tipMsg.setSenderName(tempSms.getAddress());
		tipMsg.setImSession(ims);
		// The tip's target view comes from ViewsManager from the tip's type, 6.
		tipMsg.setViewID(ViewsManager.getInstance()
				.getViewIdFromTipType(tipMsg));
		this.notifyUpperPlatform(null, 69, 211, tipMsg);
	}

	/**
	 * Reports a change in calls: the missed-call count under "num" and the ability's record for
	 * the call under "entity", after marking the record as a buddy call (2, or 4 if blocked) or a
	 * phone-book call (1) with the matching name.
	 */
	public void onCallCountChanged(CallRecord bde) {
		if (m_callInfo != null) {
			Hashtable data = new Hashtable(2);
			int missedCallNum = m_callInfo.getMissedCallNum();
			CallRecord cr = m_callInfo.getCall(bde);
			data.put("num", Utility.getIntegerByValue(missedCallNum));
			if (cr != null) {
				data.put("entity", cr);
			}
			boolean isFoundInBuddyList = false;

			BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(0);
			if (bdes != null && cr != null) {
				boolean isValid;
				Contact ctt;
				String phoneNum = cr.getAddress();
				for (int t = 0; t < bdes.length; t++) {
					ctt = (Contact) bdes[t];
					// Unlike notifySpecialDataSet, blocked contacts stay valid here, so the
					// blocked feature type 4 can be set.
					if ((ctt.getFlag() == 0 ||
						 ctt.getFlag() == 1)
						  && ctt.getRelation_Status() != 0
						  && ctt.getRelation_Status() != 2) {
						isValid = true;
					} else {
						isValid = false;
					}
					if (isValid && ctt.getMobile_no() != null
							&& ctt.getMobile_no().equals(phoneNum)) {
						cr.setFeatuerType((byte) 2);
						if (ctt.isBlocked()) {
							cr.setFeatuerType((byte) 4);
						}
						cr.setPrinofenName(ctt.getShowName());
						isFoundInBuddyList = true;
						break;
					}
				}
			}
			// Only when no buddy matched are the type-82 contacts searched; an entry needs a
			// non-blank nickname or number, and its trimmed number must equal the call's address.
			if (!isFoundInBuddyList && cr != null) {
				try {
					BaseDataElement[] pimContacts = this.getDataContainer()
							.getBaseDataElements(null, 82);
					if (pimContacts != null && pimContacts.length > 0) {
						for (int k = 0; k < pimContacts.length; k++) {
							Contact temp = (Contact) pimContacts[k];
							if (((temp.getNickName() != null && !temp
									.getNickName().trim().equals("")) || (temp
									.getMobile_no() != null && !temp
									.getMobile_no().trim().equals("")))) {
								if (temp.getMobile_no() != null
										&& temp.getMobile_no().trim().equals(
												cr.getAddress())) {
									cr.setFeatuerType((byte) 1);
									cr.setPrinofenName(temp.getShowName());
									break;
								}
							}
						}
					}
				} catch (ApplicationException e) {
					e.printStackTrace();
				}
			}
			// The table is sent even when the record is null; it then holds only the count.
			this.notifyUpperPlatform(null, 13, 211, data);
		} else {
			Logger.log(getClass(), "ICall ability is null.");
		}
	}

	/**
	 * Only the SMS (512) and call (1024) abilities can be fetched; any other type gives null.
	 */
	public IAbility getAbility(int abilityType) {
		IAbility ability;
		switch (abilityType) {
		case 512:
			ability = m_sms;
			break;
		case 1024:
			ability = m_callInfo;
			break;
		default:
			ability = null;
		}
		return ability;
	}

	public void notifyUpperPlatformContactUpdate(Contact[] contacts) {
		// The display group is set before the contacts are sent, so the view can place them at
		// once.
		setContactDestGroupId(contacts);
		this.notifyUpperPlatform(null, 0, 213, contacts);
	}

	public void notifyUpperPlatformContactAdd(Contact[] contacts) {
		setContactDestGroupId(contacts);
		this.notifyUpperPlatform(null, 0, 211, contacts);
	}
	public void notifyUpperPlatformContactDelete(Contact[] contacts) {
		// When the last chat buddy or the last ungrouped buddy is deleted, the matching virtual
		// group is removed from the view and its flag cleared; the flags are re-read for each
		// contact.
		boolean isOneChatBuddy = LogicSet.getLogicSet().isHaveOneChatBuddy();
		boolean isOneNoGroupBuddy = LogicSet.getLogicSet()
				.isHaveOneNoGroupBuddy();
		if (isOneChatBuddy || isOneNoGroupBuddy) {
			for (Contact contact : contacts) {
				boolean hasNoGroupBuddy = LogicSet.getLogicSet()
						.isHasNoGroupBuddy();
				boolean hasChatBuddy = LogicSet.getLogicSet()
						.isHasChatBuddy();
				String[] groupIds = contact.getGroupIds();
				// The first group ID decides the ungrouped case, so every contact must carry at
				// least one group ID.
				if ((groupIds[0].equals("未分组")
						|| contact.isChatBuddy())
						&& (hasNoGroupBuddy || hasChatBuddy)) {
					try {
						if (isOneNoGroupBuddy
								&& groupIds[0].equals("未分组")
								&& hasNoGroupBuddy
								&& LogicSet.getLogicSet()
										.isHasNoGroupBuddy()) {
							notifyUpperPlatformGroupDelete(new Group[] { SysConstants.noGroup });
							LogicSet.getLogicSet()
									.setHasNoGroupBuddy(false);
						}
						if (isOneChatBuddy && contact.isChatBuddy()
								&& hasChatBuddy
								&& LogicSet.getLogicSet().isHasChatBuddy()) {
							notifyUpperPlatformGroupDelete(new Group[] { SysConstants.chatGroup});
							LogicSet.getLogicSet().setHasChatBuddy(false);
						}

					} catch (Exception e) {
						log(this.getClass(), e);
					}
				}
			}
		}
	}

	/**
	 * Sets each contact's display group from LogicSet's group display mode: "1" sorts by online
	 * state, "2" by device, and any other mode uses the contact's own groups. A failed group
	 * lookup counts as no groups.
	 */
	public void setContactDestGroupId(Contact[] contacts) {
		String groupMode = LogicSet.getLogicSet().getGroupDisplayMode();
		int num = contacts.length;
		BaseDataElement[] bdes = null;
		int length = 0;
		try {
			bdes = m_dataContainer.getBaseDataElements(null, 1);
			length = bdes == null ? 0 : bdes.length;
		} catch (ApplicationException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < num; i++) {
			Contact ctt = contacts[i];
			if (ctt != null) {
				if (groupMode.equals("1")) {
					// Contacts with relation status 0 or 2 and chat buddies always go to the
					// offline label in the first two modes.
					if (ctt.getRelation_Status() == 0
							|| ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
						ctt.setDestGroupId("离线");
					} else {
						// States 100, 400 and 600 count as online, the same set as
						// getContactStateOnlineNum.
						if (ctt.getContactState() == 100
								|| ctt.getContactState() == 400
								|| ctt.getContactState() == 600
								) {
							ctt.setDestGroupId("在线");
						} else {
							if (ctt.isSmsOnline()) {
								ctt.setDestGroupId("短信在线");
							} else {
								ctt.setDestGroupId("离线");
							}
						}
					}

				} else if (groupMode.equals("2")) {
					if (ctt.getRelation_Status() == 0
							|| ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
						ctt.setDestGroupId("离线");
					} else {
						// Device checks run in order: device 0 online, device 5, device 4 or 1
						// online, device 2, then mobile buddy, SMS online and offline. Example:
						// device 4 while offline skips the mobile-terminal label and ends with the
						// mobile buddy, SMS-online or offline one.
						if (ctt.getDeviceId() == 0
								&& (ctt.getContactState() == 100
								|| ctt.getContactState() == 400
								|| ctt.getContactState() == 600
								)) {
							ctt.setDestGroupId("PC");
						} else {
							if (ctt.getDeviceId() == 5) {
								ctt.setDestGroupId("机器人");
							} else {
								if ((ctt.getDeviceId() == 4 || ctt
										.getDeviceId() == 1)
										&& (ctt.getContactState() == 100
										|| ctt.getContactState() == 400
										|| ctt.getContactState() == 600
										)) {
									ctt.setDestGroupId("手机终端");
								} else {
									if (ctt.getDeviceId() == 2) {
										ctt.setDestGroupId("WAP");
									} else {
										if (ctt.isMobileBuddy()) {
											ctt.setDestGroupId("手机好友");
										} else {
											if (ctt.isSmsOnline()) {
												ctt.setDestGroupId("短信在线");
											} else {
												ctt.setDestGroupId("离线");
											}
										}
									}
								}
							}
						}
					}
				} else {
					if (ctt.isChatBuddy()) {
						ctt.setDestGroupId("陌生人");
					}else{
					boolean isInAGroup = false;
					if (bdes != null && length > 0) {
						String[] grps = ctt.getGroupIds();
						// A contact is in a group when any of its group IDs equals a stored group
						// ID after trimming.
						for (int t = 0; t < length && !isInAGroup; t++) {
							for (int ii = 0; ii < grps.length; ii++) {
								if (grps[ii] != null
										&& grps[ii].equals(((Group) bdes[t])
												.getId().trim())) {
									isInAGroup = true;
									break;
								}
							}
						}
					}
					if (isInAGroup) {
						ctt.setDestGroupIds(ctt.getGroupIds());
					} else {
						// The first ungrouped contact also adds the virtual ungrouped group to the
						// view and sets the flag, so this happens once.
						if (!LogicSet.getLogicSet().isHasNoGroupBuddy()) {
							notifyUpperPlatformGroupAdd(new Group[] { SysConstants.noGroup});
							LogicSet.getLogicSet().setHasNoGroupBuddy(
									true);
						}
						ctt.setDestGroupId("未分组");
					}
					}
				}
			}
		}
	}

	public void notifyUpperPlatformGroupUpdate(Group[] groups) {
		this.notifyUpperPlatform(null, 1, 213, groups);
	}

	public void notifyUpperPlatformGroupAdd(Group[] groups) {
		this.notifyUpperPlatform(null, 1, 211, groups);
	}

	public void notifyUpperPlatformGroupDelete(Group[] groups) {
		this.notifyUpperPlatform(null, 1, 212, groups);
	}

	public void notifyUpperPlatformClusterUpdate(Cluster[] clusters) {
		this.notifyUpperPlatform(null, 3, 213, clusters);
	}

	public void notifyUpperPlatformClusterAdd(Cluster[] clusters) {
		this.notifyUpperPlatform(null, 3, 211, clusters);
	}

	public void notifyUpperPlatformClusterDelete(Cluster[] clusters) {
		this.notifyUpperPlatform(null, 3, 212, clusters);
	}

	/**
	 * On CMWAP access with an expired SSIC, requests a new one with nextAction attached as
	 * "script" and returns true; otherwise returns false and does nothing. Example: fetched at
	 * 1000 ms, 500 ms lifetime, now 1600 ms: 600 > 500, so a refresh is sent.
	 */
	public boolean isSSICTimeOut(Action nextAction) {
		boolean z;
		if (LogicSet.getLogicSet().getProperties().getInt(
				Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP
				&& (System.currentTimeMillis() - m_get_ssic_time) > m_expire_ssic_time) {
			Action getSSIC = new Action(6);
			getSSIC.setServerMsgType(Action.SER_MES_TYPE_SSIC_SEND);
			getSSIC.addParameter("script", nextAction);
			getSSIC.addParameter("is add tip", Boolean.FALSE);
			this.executeAction(getSSIC);
			z = true;
		} else {
			z = false;
		}
		return z;
	}

	/**
	 * Only the first contact in state 400 can produce the online voice tip, and only while that
	 * setting is on and the tip is not suppressed.
	 */
	public void setContactGroupState(Vector bdes) {
		boolean isplayed = false;
		for (int i = 0; i < bdes.size(); i++) {
			Contact contact = (Contact) bdes.elementAt(i);
			 if(!isplayed&&contact.getContactState()==400)
			 {
			 isplayed = true;
			 	Logger.log(getClass(),
						"------ not try to notify online tip");
				if (LogicSet.getLogicSet().getProperties().getBool(
						Properties.SYSTEM_FRIENDS_ONLINE_VOICE_PROMPT)
						&& SysVariable.isCanNotifyOnlineTip) {
					Logger.log(getClass(),
							"------ notify online tip");
				   notifyUpperPlatform(null, 76, 211, "online");
				}
			}
		}
	}

	/**
	 * Stores the state globally; 217 also stops the heartbeat and closes the session, and 228
	 * closes only the socket for reconnection. Other states have no side effects here.
	 */
	public void setState(int sysStat) {
		SysVariable.sysState = sysStat;
		if (sysStat == 217) {
			keepAliveStop();
			this.setCloseconnt();
		} else if (sysStat == 228) {
			this.setCloseConntForReconnection();
		}
	}

	/**
	 * Variant used when the group display mode may be kept; only state 217 has side effects, and
	 * state 228 is not handled here.
	 */
	public void setState(int sysStat, boolean dontResetGroup) {
		SysVariable.sysState = sysStat;
		if (sysStat == 217) {
			keepAliveStop();
			this.setCloseconnt(dontResetGroup);
		}
	}

	private void setCloseconnt(boolean dontResetGroup) {
		this.setContactOffline();
		this.setIMSessionOffline();
		// Only the Module queue is cleared here, not the dispatcher's requests as in
		// setCloseconnt().
		m_requestPool.removeAllElements();

		String dispMode = LogicSet.getLogicSet().getProperties().getString(
				Properties.GROUP_BY_MODE);
		// The saved display mode is restored only when asked for and when one was saved.
		if (dontResetGroup && dispMode.length() != 0) {
			LogicSet.getLogicSet().setGroupDisplayMode(dispMode);
		}
	}

	/**
	 * Ends the session: dispatcher requests are dropped, contacts and sessions go offline, and a
	 * saved display mode is restored.
	 */
	private void setCloseconnt() {
		((RequestDispatch) m_superHandler).clearRequests();
		this.setContactOffline();
		this.setIMSessionOffline();
		String dispMode = LogicSet.getLogicSet().getProperties().getString(
				Properties.GROUP_BY_MODE);
		if (dispMode.length() != 0) {
			LogicSet.getLogicSet().setGroupDisplayMode(dispMode);
		}
	}

	/**
	 * Closes the socket through the network module at once, marks sessions offline and stops the
	 * heartbeat; contacts keep their states for the reconnect.
	 */
	private void setCloseConntForReconnection() {
		((RequestDispatch) m_superHandler).clearRequests();
		Request req = new Request(getClass().getName(), 1, 101);
		((RequestDispatch) m_superHandler).getNetworkModule()
				.doExecuteRequest(req);
		this.setIMSessionOffline();
		keepAliveStop();
	}

	/**
	 * Sets every online contact's state to "0" and saves and announces them in one batch; contacts
	 * with relation status 0 or 2 and those already offline are left alone. Nothing is sent when
	 * none changed.
	 */
	private void setContactOffline() {
		try {
			BaseDataElement[] baseDateElements = m_dataContainer
					.getBaseDataElements(null, 0);
			Vector onlineContact = new Vector();
			if (baseDateElements != null) {
				for (int i = 0; i < baseDateElements.length; i++) {
					Contact tempContact = (Contact) baseDateElements[i];
					if (tempContact != null) {
						boolean isNeedKeep, notOffline;
						if (tempContact.getRelation_Status() == 0
								|| tempContact.getRelation_Status() == 2) {
							isNeedKeep = true;
						} else {
							isNeedKeep = false;
						}

						if (tempContact.isOffline() == false) {
							notOffline = true;
						} else {
							notOffline = false;
						}

						if (isNeedKeep || !notOffline) {
							continue;
						}
						tempContact.setState(String.valueOf(0));
						onlineContact.addElement(tempContact);
					}
				}
			}
			int onlineCounter = onlineContact.size();
			if (onlineCounter > 0) {
				Contact[] changedContact = new Contact[onlineContact.size()];
				for (int i = 0; i < onlineCounter; i++) {
					changedContact[i] = (Contact) onlineContact.elementAt(i);
				}
				m_dataContainer.updateDataElements(changedContact, 0);
				this.notifyUpperPlatform(null, 0, 213, changedContact);
			}
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Every session gets session state 2; type-4 and type-6 sessions are deleted instead of
	 * updated, and removing a type-6 session also clears SysVariable.hadIVR.
	 */
	private void setIMSessionOffline() {
		try {
			BaseDataElement[] baseDateElements = m_dataContainer
					.getBaseDataElements(null, 7);
			if (baseDateElements != null) {
				for (int i = 0; i < baseDateElements.length; i++) {
					IMSession tempIMsession = (IMSession) baseDateElements[i];
					if (tempIMsession != null) {
						tempIMsession.setSessionState((byte) 2);
						if (tempIMsession.getImType() == 4) {
							m_dataContainer.deleteDataElement(tempIMsession
									.getId(), 7);
							this.notifyUpperPlatform(null, 7, 212, tempIMsession);
						} else if (tempIMsession.getImType() == 6) {
							m_dataContainer.deleteDataElement(tempIMsession
									.getId(), 7);
							this.notifyUpperPlatform(null, 7, 212, tempIMsession);
							SysVariable.hadIVR = false;
						} else {
							m_dataContainer.updateDataElement(tempIMsession, 7);
							this.notifyUpperPlatform(null, 7, 213, tempIMsession);
						}
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public String getFeikeVersion(String uri) {
		return LogicSet.getLogicSet().getProperties().getFeikeVersionString(uri);
	}
	
	public void saveFeikeVersion(String uri, String feikeVersion) {
		// Nothing is stored when LogicSet has no properties yet.
		if(LogicSet.getLogicSet().getProperties() != null) {
			LogicSet.getLogicSet().getProperties().setFeikeVersion(uri, feikeVersion);
		}
	}

	private void getPimContactFromOtherTable() {
		try {
			BaseDataElement[] pims = m_dataContainer.getBaseDataElements(null, 54);
			this.notifyUpperPlatform(null, 54, 213, pims);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Suppresses online voice tips for 10 seconds; each call starts its own Timer, so an earlier
	 * timer can switch tips back on sooner.
	 */
	public void notNotifyPrenceVoiceTip() {
		SysVariable.isCanNotifyOnlineTip = false;
		Timer dontNofityTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				SysVariable.isCanNotifyOnlineTip = true;
			}
		};
		dontNofityTimer.schedule(task, 10000L);
	}

	/**
	 * Runs the notification on the data module at once, in the caller's thread, without the null
	 * filter or queue of notifyUpperPlatform.
	 */
	public void notifyDataListenerDirectly(DataListener dl, int dataType,
			int actionType, Object obj) {
		Request req;
		req = new Request(getClass().getName(), 2, 203);

		if (dl != null) {
			req.addParameter("listener", dl);
		}
		req.addParameter("type", Utility.getIntegerByValue(1));
		req.addParameter("data", obj);
		req.addParameter("key", new Integer(dataType));
		req.addParameter("data_action", new Integer(actionType));
		((RequestDispatch) m_superHandler).getDataModule().doExecuteRequest(
				req);
	}

	void preReadingData(int dataType) throws ApplicationException {
		// Loads one data type into the container's cache ahead of use; failures go to the caller.
		m_dataContainer.loadDataToCache(dataType);
	}

	/**
	 * Keeps every request sent through sendRequest until a reply, a cancel or a timeout removes
	 * it, and every 5 seconds marks expired requests with code 408 and state 2.
	 */
	class SentRequestPoolManageThread extends Thread {
		/**
		 * Guarded by its own monitor; every method below locks it, and the wait and notify calls
		 * use it too.
		 */
		private final Vector m_sentRequestPool = new Vector(3);
		private static final int CHECK_INTERVAL = 5000;

		SentRequestPoolManageThread() {
			super();
		}

		public void run() {
			try {
				while (true) {
					synchronized (m_sentRequestPool) {
						// An empty pool waits until addRequest notifies; the continue re-checks
						// the size before scanning.
						if (m_sentRequestPool.size() == 0) {
							m_sentRequestPool.wait();
							continue;
						}
						// Scanning from the end keeps the remaining indexes valid while elements
						// are removed.
						for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
							Request req = (Request) m_sentRequestPool
									.elementAt(i);
							// Portrait requests, those without an expiry and those without an
							// action or for the global-permission message never time out here.
							if (req.getParameter("action") != null
									&& ((Action) req.getParameter("action"))
											.getServerMsgType() == Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT) {
								continue;
							}
							Object obj = req.getParameter("expiresTime");
							if (obj == null) {
								continue;
							}
							if (System.currentTimeMillis() > ((Long) obj)
									.longValue()) {
								Action action = (Action) req
										.getParameter("action");

								if (action == null
										|| action.getServerMsgType() == Action.SER_MES_TYPE_SVC_GETGLOBALPERMISSION) {
									continue;
								}
								m_sentRequestPool.removeElementAt(i);
								req.setResponseCode(408);
								req.setState(2);
							}
						}
					}

					// The sleep happens outside the lock, so other threads can add or remove
					// requests meanwhile.
					sleep(CHECK_INTERVAL);
				}
			} catch (InterruptedException ie) {
				log(getClass(), "SentRequestPoolManageThread was terminated!");
			} catch (Exception ex) {
				log(getClass(), "SentRequestPoolManageThread was terminated!");
				log(getClass(), ex);
			}
		}

		/**
		 * The notify wakes the thread if it waits on an empty pool.
		 */
		protected void addRequest(Request req) {
			synchronized (m_sentRequestPool) {
				m_sentRequestPool.addElement(req);
				m_sentRequestPool.notify();
			}
		}

		/**
		 * Removes the newest request whose action carries this "c_callid", marks it finished with
		 * state 2 and returns true; a miss is logged and gives false.
		 */
		protected boolean removeRequest(long callId) {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					Action action = (Action) req.getParameter("action");
					if (action != null
							&& (Long) action.getParameter("c_callid") != null) {
						long reqCallId = ((Long) action
								.getParameter("c_callid")).longValue();
						if (reqCallId == callId) {
							m_sentRequestPool.removeElementAt(i);
							req.setState(2);
							return true;
						}
					}
				}
			}
			log(getClass(), new IllegalArgumentException(
					"Target request to remove not found!"));
			return false;
		}

		/**
		 * A cancelled login (call ID 1) also sets state 217, unless the
		 * SysVariable.isCloseConntLogin flag is set.
		 */
		protected boolean removeRequestForCancel(long callId) {
			boolean removedSucc = removeRequest(callId);
			if (removedSucc && callId == 1L
					&& !SysVariable.isCloseConntLogin) {
				setState(217);
			}
			return removedSucc;
		}

		/**
		 * ZWP page requests match on "requestUrl" and are only marked finished; image requests
		 * match on "zwp image link url" and also get code 408, so doRequestStateChange runs its
		 * timeout handling for them.
		 */
		protected void removeZwpRequestForLinkUrl(String linkUrl) {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					Action action = (Action) req.getParameter("action");
					if (action != null) {
						switch (action.getServerMsgType()) {
						case Action.SER_MES_TYPE_ZWP:
							String url = (String) action
									.getParameter("requestUrl");
							if (linkUrl.equals(url)) {
								m_sentRequestPool.removeElementAt(i);
								req.setState(2);
							}
							break;
						case Action.SER_MES_TYPE_ZWP_RES:
							url = (String) action.getParameter("zwp image link url");
							if (linkUrl.equals(url)) {
								m_sentRequestPool.removeElementAt(i);
								req.setResponseCode(408);
								req.setState(2);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

		/**
		 * Each removed request is marked with state 2 but no response code, so
		 * doRequestStateChange does neither its 200 nor its 408 handling.
		 */
		protected void removeAllRequest() {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					m_sentRequestPool.removeElementAt(i);
					req.setState(2);
				}
			}
		}

		/**
		 * Pooled actions must carry "callid" and "cseqid"; the newest match is returned and
		 * removed only when needRemove is set.
		 */
		protected Request getAndRemoveRequest(long callId, int cseqId,
				boolean needRemove) {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					Action action = (Action) req.getParameter("action");
					if (action != null) {
						long reqCallId = ((Long) action
								.getParameter("callid")).longValue();
						int reqCseqId = ((Integer) action
								.getParameter("cseqid")).intValue();
						if (reqCallId == callId && reqCseqId == cseqId) {
							if (needRemove) {
								m_sentRequestPool.removeElementAt(i);
							}
							return req;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Removes the given request when asked and returns null in every case.
		 */
		protected Request getAndRemoveRequest(Request destReq, boolean needRemove) {
			synchronized (m_sentRequestPool) {
				if (needRemove) {
					m_sentRequestPool.removeElement(destReq);
				}
			}
			return null;
		}

		/**
		 * Keep-online requests are dropped without any state change, so no completion handling
		 * runs for them.
		 */
		protected void removeAllHeartBeatReq() {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					Action action = (Action) req.getParameter("action");
					if (action != null) {
						if (action.getServerMsgType() == Action.SER_MES_TYPE_REG_KEEPONLINE) {
							m_sentRequestPool.removeElement(req);
						}
					}
				}
			}
		}

		/**
		 * Removes requests that have an action and that Module.isLoginRequest accepts, without
		 * marking them finished.
		 */
		protected void removeAllLoginReq() {
			synchronized (m_sentRequestPool) {
				for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
					Request req = (Request) m_sentRequestPool.elementAt(i);
					Action action = (Action) req.getParameter("action");
					if (action != null) {
						if (Module.isLoginRequest(req)) {
							m_sentRequestPool.removeElement(req);
						}
					}
				}
			}
		}
	}

	/**
	 * Ticks every 20 seconds and sends a keep-online server message with call ID 1 once the ticks
	 * add up to the set interval.
	 */
	class KeepAliveThread extends Thread {
		private long m_keepAliveInterval;
		private static final int CHECK_INTERVAL = 20 * 1000;
		private static final int CALL_ID = 1;
		private int m_checkTimes = 0;
		/**
		 * Sequence number of the last heartbeat; the first one sent uses 2.
		 */
		private int m_cseq = 1;

		public KeepAliveThread(long rg3_period) {
			super();
			m_keepAliveInterval = rg3_period;
		}

		public void run() {
			try {
				// 循环，判断时间间隔
				log(getClass(), "KeepAliveThread started!");
				while (true) {
					log(getClass(), "KeepAliveThread started! sended 1 ");
					m_checkTimes++;
					// Example: with a 90000 ms interval, 5 ticks give 100000 ms, at least the
					// interval, so a heartbeat goes out about every 100 seconds and the tick count
					// restarts.
					if ((m_checkTimes * CHECK_INTERVAL) >= m_keepAliveInterval) {
						log(getClass(), "KeepAliveThread started! send 2");
						Action sendRegKeepOnline = new Action(Action.TYPE_SERVER_MSG);
						sendRegKeepOnline.addParameter("callid", new Long(
								CALL_ID));
						int i;
						if (m_cseq > 65534) {
							i = 1;
						} else {
							i = ++m_cseq;
						}
						sendRegKeepOnline.addParameter("cseqid", new Integer(i));
						sendRegKeepOnline.setServerMsgType(Action.SER_MES_TYPE_REG_KEEPONLINE);
						executeAction(sendRegKeepOnline);
						m_checkTimes = 0;
					}
					sleep(CHECK_INTERVAL);
				}
			} catch (InterruptedException ie) {
				log(getClass(), "KeepAliveThread was terminated!");
			} catch (Exception ex) {
				log(getClass(), "KeepAliveThread was terminated!");
				log(getClass(), ex);
			}
		}

		protected void setInterval(long interval) {
			// Takes effect on the next tick; ticks already counted still count toward the new
			// interval.
			m_keepAliveInterval = interval;
		}
	}

	public void restoreGroups(Group[] grps) {
	}

	public void registerListenerForDirect(Request req) {
		((RequestDispatch) m_superHandler).getDataModule().registerListener(req);
	}

	/**
	 * While a reconnection is under way another attempt is scheduled; otherwise the queue is
	 * cleared and the socket closed as if by the user, so the next connection event reports state
	 * 217.
	 */
	public void handleReConnectionFaild(String titleStr, boolean isLog) {
		if (SysVariable.isReConnection) {
			Logger.log(getClass(),"--------- handleReConnectionFaild reconnection time:"+reConnectionTime);
			reconnet();
		} else {
			this.executeAction(new Action(Action.TYPE_CLEAR_C2S_REQUEST));
			Action closeSocket = new Action(Action.TYPE_CLOSE_SOCKET);
			closeSocket.addParameter(" is Subjective unreg", Boolean.TRUE);
			this.executeAction(closeSocket);
		}
	}

	public void handleReConnectionSuccess() {
		// Resets the attempt count and the reconnection and user-close flags, and drops pending
		// login requests from the pool and the dispatcher.
		reConnectionTime = 0;
		SysVariable.isReConnection = false;
		socketStopIsSubjective = false;
		m_reqManageThread.removeAllLoginReq();
		((RequestDispatch) m_superHandler).removeAllLoginReq();
	}

	public void forceExit() {
		((RequestDispatch) m_superHandler).forceExit();
	}
}
