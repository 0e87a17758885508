/*
 * Central dispatcher of the client core: doExecuteRequest stamps each Request with a call id and
 * cseq id. It then handles the request against the DataContainer, passes it to
 * HttpProtocolWrapper, or builds an MCP message and queues it on NetworkModule via sendMcpRequest.
 * Finished transport requests come back through onRequestFinshed, which reaches the original
 * request through its linked request. Threads share the call id counter, the sent-request pool
 * matched by call id and cseq id, the presence pool drained by a background thread, and the
 * KeepAliveThread. start must run once, with a DataStorageAgent, before data is read; the casts
 * show data types 0 contacts, 3 clusters, 5 conversations, 9 own properties, 10 config and 12
 * portraits.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.interfaces.ConnectionAgent;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.interfaces.DataStorageAgent;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;
import cn.com.prinofen.javacore.v11.interfaces.FileAgent;
import cn.com.prinofen.javacore.v11.interfaces.IAlgorithm;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.interfaces.UserPropertiesListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.HttpData;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;
import cn.com.prinofen.javacore.v11.network.NetworkModule;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * 飞信功能核心模块，包括了所有的功能，类似一个中央处理器。
 * </p>
 * <p>
 * 网络连接管理、HTTP协议处理、MCP协议处理、心跳机制维护等均由本模块协调。
 * </p>
 */
public class CoreModule extends Module implements RequestListener, PrinofenAgent {
	/**
	 * SSIC值是否正在更新
	 */
	private boolean ssicUpdating = false;

	/**
	 * 核心模块是否已初始化
	 */
	private boolean m_initialized = false;

	/**
	 * 记录IMEI
	 */
	private String m_mobileIMEI = null;

	/**
	 * MCP协议在线状态请求池
	 */
	private Vector m_mcpPresencePool = new Vector();

	/**
	 * Presence线程
	 */
	private Thread m_presenceThread = new Thread() {

		// Each contact taken off the front of m_mcpPresencePool yields one SVC_subPresence
		// message, built from a fresh call id, cseq id 1 and the current user's id. It is sent
		// with a callback, so the reply is matched in the sent-request pool. getUserProperties
		// must already be set, which start does, before anything is queued here.
		public void run() {
			while (true) {
				// 请求池为空时等待新的订阅请求
				if (m_mcpPresencePool.size() == 0) {
					try {
						synchronized (m_mcpPresencePool) {
							// The size is checked again under the lock because insertPresence may
							// add a contact and call notifyAll between the outer check and taking
							// the monitor; without the second check that wake-up could be missed.
							// Exceptions, interruption included, are swallowed and the loop
							// re-checks.
							if (m_mcpPresencePool.size() == 0) m_mcpPresencePool.wait();
						}
					} catch (Exception e) {
					}
				}
				// The lock is held for the whole drain, including building and queuing each
				// message, so insertPresence and delPresence block until the pool is empty.
				synchronized (m_mcpPresencePool) {
					while (m_mcpPresencePool.size() > 0) {
						Contact contact = (Contact) m_mcpPresencePool
								.elementAt(0);
						// Taking index 0 each time gives first-in first-out order.
						m_mcpPresencePool.removeElementAt(0);

						// 发送订阅请求
						long subCallId = nextCallId();
						byte[] message = m_mcpProtocolWrapper.SVC_subPresence(
								subCallId, 1, getUserProperties().getPrinofenId());
						Request req = new Request(Constants.REQ_SCRIBE_PRESENCE, CoreModule.this);
						req.addParameter("callid", new Long(subCallId));
						req.addParameter("cseqid", new Integer(1));
						sendMcpRequest(message, req, true);
					}
				}
			}
		}
	};

	/**
	 * 当前用户自己的个人信息
	 */
	private UserProperties m_userProperties = null;

	/**
	 * MCP请求存储池
	 */
	private Vector m_sentRequestPool = new Vector(5);

	/**
	 * 请求序列号
	 */
	private long m_callid = 0;

	/**
	 * 请求序列号的锁
	 */
	private final Object m_callidLock = new Object();

	/**
	 * Pre-increments under m_callidLock so concurrent callers get distinct ids. Ids start at 1
	 * after construction and again after REQ_REMOVE_REQUEST resets the counter, so 0 is left free
	 * to mark conversations whose call was reset by disableMultiConv.
	 */
	private long nextCallId() {
		synchronized (m_callidLock) {
			return ++m_callid;
		}
	}

	/**
	 * HTTP协议消息头部的Pragma标志的后缀
	 */
	private long m_pragmaSuffix = 0;
	
	/**
	 * Interval handed to KeepAliveThread.insertLoginTask on each REQ_KEEPALIVE; startReg3 and
	 * updateReg3 overwrite it with their argument.
	 */
	private int m_reg3IntervalTime = 240;
	
	/**
	 * Gates requestCountUnreadMsg. REQ_GET_NAV_CONFIG, REQ_REG1 and REQ_REG2 set it true and
	 * REQ_LOGOUT sets it false, so conversations are not redispatched after logging out.
	 */
	protected boolean m_needDataEventNotification = true;

	/**
	 * 模块是否已开始工作。控制模块内多线程对本模块多次调用导致模块重新创建的问题。
	 */
	private boolean m_hasStarted = false;
	/**
	 * 飞信状态改变事件分发器。
	 */
	private PrinofenEventDispatcher m_prinofenStateEventDispatcher = new PrinofenEventDispatcher(
			this);

	/**
	 * 数据容器。
	 */
	private DataContainer m_dataContainer = new DataContainer(this);

	/**
	 * Holds chat messages for persistence through the FileAgent given to setFileAgent; chatLogic
	 * writes into it and REQ_LOGOUT flushes it with putChatRecordsToDB.
	 */
	private ChatRecordsContainer m_chatRecordsContainer = new ChatRecordsContainer(
			this);

	/**
	 * 网络连接线程接口的具体实现。主要用于维持连接状态，收发数据。此模块不进行消息处理。
	 */
	private final NetworkModule m_networkModule = new NetworkModule(this);

	/**
	 * HTTP协议消息处理类，主要用于处理信息的打包和解包。
	 */
	private final HttpProtocolWrapper m_httpProtocolWrapper = new HttpProtocolWrapper(
			this);

	/**
	 * MCP消息包装接口的实现类。
	 */
	private final McpProtocolWrapper m_mcpProtocolWrapper = new McpProtocolWrapper(
			this);

	/**
	 * MCP消息处理类。
	 */
	private final XmlProtocolHandler m_xmlProtocolHandler = new XmlProtocolHandler(
			this);

	/**
	 * MCP协议解析器。
	 */
	/**
	 * Presence changes waiting to be handed on in one batch by a PresenceSyncThread, which waits on
	 * this Vector until it holds contacts.
	 */
	private final Vector m_presenceCache = new Vector();

	/**
	 * Returns the field itself, not a copy, so whatever is added to it is seen by the thread that
	 * waits on it.
	 */
	Vector getPresenceCache() {
		return m_presenceCache;
	}

	/** The parser, which hands the batched presence changes to the protocol handler. */
	McpProtocolParser getPresenceUpdater() {
		return m_mcpProtocolParser;
	}

	/**
	 * Parses the raw bytes passed in by doHandleReceiveData and is given the login algorithm by
	 * doExecuteRequest; getPresenceUpdater exposes this same instance.
	 */
	private final McpProtocolParser m_mcpProtocolParser = new McpProtocolParser(
			this);

	/**
	 * 客户端类型
	 */
	private String m_clientType;

	/**
	 * 客户端版本
	 */
	private String m_clientVersion;

	/**
	 * 客户端平台
	 */
	private String m_clientPlatform;

	/**
	 * 发送状态登陆mcp时产生的callid,保存此值,便于退出登陆时使用
	 */
	private long m_reg2Callid;

	/**
	 * 心跳线程，用于维护对话的心跳连接
	 */
	private KeepAliveThread m_keepConvThread = new KeepAliveThread(this);
	/**
	 * 业务级最近联系人
	 */
	private Vector m_recentContacts ;
	/**
	 * 发布用户个人信息改变的事件分发器
	 */
	private UserPropertiesEventDispatcher m_userPropertiesEventDispatcher;

	/**
	 * 构造一个新的核心处理模块对象。
	 */
	public CoreModule() {
		// The keepalive thread starts at construction, before start runs, so heartbeat tasks can
		// be queued at any time. stopKeepAlive later nulls this field, and startReg3 replaces it
		// with a fresh thread.
		m_keepConvThread.start();
		m_userPropertiesEventDispatcher = new UserPropertiesEventDispatcher(
				this);
	}

	/**
	 * 请求处理类。
	 * 
	 * @param req
	 *            所要执行的请求，其结果将放在此请求中返回。
	 */
	public void onRequestFinshed(Request req) {
		// Callback for transport requests built by sendMcpRequest or sendHttpRequest. The switch
		// keys on the original request's type and reads the response code and raw body from the
		// transport request. It then hands UTF-8 XML to XmlProtocolHandler, stores data directly,
		// or copies the code onto the original with a null result. Every exception is logged and
		// swallowed, so a bad response does not propagate to the caller.
		try {
			Request origReq = req.getLinkedRequest();

			// Without a linked request there is nothing to route the result to.
			if (origReq == null) {
				return;
			}

			int serverMsgType = origReq.getType();
			int responseCode = req.getResponseCode();
			byte[] responseData = (byte[]) req.getResponse();

			switch (serverMsgType) {
			case Constants.REQ_GET_NAV_CONFIG:
				// 200 and 202 both count as success. A success with an empty body is ignored and
				// leaves the original without a response, while any other code is copied onto the
				// original with a null result.
				if (responseCode == 200 || responseCode == 202) {
					if (responseData != null) {
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_REG_IIC:
				if (responseCode == 200 || responseCode == 202) {
						// A success here must carry a body, because it is decoded without a null
						// check; a null body ends in the outer catch and is only logged.
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_SSIC:
				if (responseCode == 200 || responseCode == 202) {
					if(responseData != null){
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_AMS:
				if (responseCode == 200 || responseCode == 202) {
					// The unparsed AMS text is put on the original request as ams_source before
					// parsing, so it travels with the request into handleXml.
					String amsOriginData = new String(responseData, "UTF-8");
					origReq.addParameter("ams_source", amsOriginData);
					m_xmlProtocolHandler.handleXml(amsOriginData, origReq);
				} else if (responseCode == 304) {
					log(getClass(), "AMS config is up to date");
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_CLUSTER_CATEGORY:
				if (responseCode == 200 || responseCode == 202) {
					m_xmlProtocolHandler.handleXml(new String(responseData,
							"UTF-8"), origReq);
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_DOWNLOAD:
				if (responseCode == 200 || responseCode == 202) {
					if(responseData != null){
						// 下载成功，则将数据放入到容器当中
						HttpData hd = new HttpData((String)
								req.getParameter("uri"));
						hd.setData(responseData);
						m_dataContainer.putDataElement(hd, 7);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_GENERAL_INFO:
				// Only 200 counts as success for general info, REQ_GET_SSIC2 and recommended
				// friends; here 202 goes to the error branch.
				if (responseCode == 200) {
					m_xmlProtocolHandler.handleXml(
							new String(responseData, "UTF-8"), origReq);
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_CODE:
				if (responseCode == 200 || responseCode == 202) {
					if(responseData != null){
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_GET_SSIC2:
				if (responseCode == 200) {
					if(responseData != null){
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_SEND_NORMAL_MESSAGE:
			case Constants.REQ_SEND_PRINOFEN_SMS:
				// 发送超时，通知发送失败
				if (responseCode == -999) {
					final Object objCallID = origReq.getParameter("callid");
					if (objCallID != null) {
						final long callID = ((Long) objCallID).longValue();
						final Conversation conv = getConversationByCallId(callID);
						final String uri = (String) origReq.getParameter("uri");
						notifyFailMessage(origReq, uri, conv);
					}
				}
				break;
			case Constants.REQ_SEND_OFFLINE_MESSAGE:
				if (responseCode == -999) {
					// Offline messages are matched to their conversation by target uri rather than
					// by call id.
					final String uri = (String) origReq.getParameter("uri");
					if (uri != null) {
						final Conversation conv = getConversationByUri(uri);
						notifyFailMessage(origReq, uri, conv);
					}
				}
				break;
			case Constants.REQ_INVITE_JOIN_CONVERSATION:
			{
				if (responseCode == -999) 
				{
					// doExecuteRequest always stamps a callid on the invite, so the cast has a
					// value. On failure the conversation gets a system notice and state 4 and is
					// stored again; conversationState treats state 4 as needing a fresh invite on
					// the next send.
					long callID = ((Long) origReq.getParameter("callid")).longValue();
					Conversation conversation = getConversationByCallId(callID);
					if (conversation != null) 
					{
						Message msg = new Message(Utility
								.getCurrentTime(),
								null, "会话建立失败，请关闭会话重新打开。",
								"系统消息", 1,
								"系统消息", "sip:-111111");
						conversation.addMessage(msg, false);
						conversation.setState(4);
						putData(conversation, 5);
						log(getClass(), "blablablabla");
					}
				}
				break;
			}

			case Constants.REQ_SET_CLUSTER_PORTRAIT:
				// 设置群头像的请求回调
				switch(responseCode){
				case 200: {
					// On a successful cluster portrait upload, the 200 body is used both as the
					// new CRC string and as the portrait bytes. The cluster is looked up by the
					// uri parameter under type 3; if it is unknown nothing is stored. Every code
					// then falls through to setResponse on the original.
					final String portraitCrc = new String(responseData, "UTF-8");
					final String url = (String) origReq.getParameter("uri");
					final Cluster cluster = (Cluster) m_dataContainer.getDataById(
							url, 3);
					if(cluster != null) {
						cluster.setPortraitCrc(portraitCrc);
						Portrait cp = new Portrait();
						cp.setId(url);
						cp.setCrc(portraitCrc);
						cp.setData(responseData);
						m_dataContainer.putDataElement(cluster, 3);
						m_dataContainer.putDataElement(cp, 12);
					}
					break;
				}
				}
				origReq.setResponse(responseCode, null);
				break;
			case Constants.REQ_GET_CLUSTER_PORTRAIT:
				switch (responseCode) {
				// The downloaded body becomes the portrait for the uri. The CRC comes from the
				// p_crc parameter set by the caller, not from the response, and is left unset when
				// absent.
				case 200: {
					final String url = (String) origReq.getParameter("uri");
					final String crc = (String) origReq.getParameter("p_crc");
					Portrait cp = new Portrait();
					cp.setId(url);
					if(crc != null){
						cp.setCrc(crc);
					}
					cp.setData(responseData);
					m_dataContainer.putDataElement(cp, 12);
					
					break;
				}
				}
				origReq.setResponse(responseCode, null);
				break;
			case Constants.REQ_SET_SELF_PORTRAIT:
				// 设置个人图像的返回结果
				switch(responseCode) {
				// After a successful upload the user's own properties get the new CRC and are
				// stored again as type 9 through putData, which makes the same object
				// m_userProperties again.
				case 200: {
					final String portraitCrc = new String(responseData, "UTF-8");
					UserProperties self = getUserProperties();
					if(self != null) {
						self.setPortraitCrc(portraitCrc);
						putData(self, 9);
					}
					final String url = (String) origReq.getParameter("uri");
					Portrait cp = new Portrait();
					cp.setId(url);
					cp.setCrc(portraitCrc);
					cp.setData(responseData);
					m_dataContainer.putDataElement(cp, 12);
				}
				// 继续检查是否需要重定向
				case 302:
				case 400:
				case 401:
				case 415:
				case 500:
				case 520: {
					// This branch is reached by falling through from 200 as well as by the listed
					// codes. If the original request's custom_headers carry a location, that url
					// is saved as the portrait server config entry and the request is executed
					// again against it; each such reply triggers another attempt.
					final Hashtable headers = (Hashtable) origReq.getParameter("custom_headers");
					if((headers != null) && (headers.get("location") != null)) {
						final String loactionUrl = (String) headers.get("location");
						putData(new ConfigElement(Constants.CONFIG_SVR_GET_SET_PORTRAIT,
								loactionUrl), 10);
						origReq.addParameter("location", loactionUrl);
						doExecuteRequest(origReq);
					}
					break;
				}
				}
				origReq.setResponse(responseCode, null);
				break;
			case Constants.REQ_GET_PORTRAIT:
				switch (responseCode) {
				case 200: {
					final String url = (String) origReq.getParameter("uri");
					final String crc = (String) origReq.getParameter("p_crc");
					Portrait cp = new Portrait();
					cp.setId(url);
					cp.setData(responseData);
					if(crc != null){
						cp.setCrc(crc);
					}
					m_dataContainer.putDataElement(cp, 12);
				}
				// 继续检查是否需要重定向
				case 302: {
					final Hashtable headers = (Hashtable) origReq.getParameter("custom_headers");
					if((headers != null) && (headers.get("location") != null)) {
						// Also reached by falling through from 200. Redirects are counted on the
						// original request in re_loc_num; Integer.hashCode returns the wrapped
						// value, so the count runs 1, 2, 3, 4 over successive replies. The request
						// is executed again only while the count is at most 3, so a fourth
						// redirect stops and only setResponse runs.
						int redirectedNumInt = 1;  // redirect

						Object redirectedNum = origReq.getParameter("re_loc_num");
						if (redirectedNum != null) {
							redirectedNumInt = ((Integer) redirectedNum).hashCode() + 1;
						}
						origReq.addParameter("re_loc_num",
								new Integer(redirectedNumInt));
						
						final String loactionUrl = (String) headers.get("location");
						origReq.addParameter("location", loactionUrl);
						
						// 最多重定向三次
						if (redirectedNumInt <= 3) {
							doExecuteRequest(origReq);
						}
					} 
					break;
				}
				}
				origReq.setResponse(responseCode, null);
				break;
			case Constants.REQ_DEL_PORTRAIT:
				switch (responseCode) {
				case 200: {
					// The 200 body is the CRC now in force. It is set on the contact found by uri
					// under type 0, and the cached portrait under type 12 is removed. The contact
					// itself is not stored again here.
					final String url = (String) origReq.getParameter("uri");
					final String portraitCrc = new String(responseData,
							"UTF-8");
					Contact self = (Contact) m_dataContainer.getDataById(url, 0);
					if(self != null) {
						self.setPortraitCrc(portraitCrc);
					}
					m_dataContainer.removeDataElement(url, 12);
					break;
				}
				}
				origReq.setResponse(responseCode, null);
				break;
			case Constants.REQ_GET_RECOMMEND_FRIENDS:
				if (responseCode == 200) {
					if(responseData != null){
						m_xmlProtocolHandler.handleXml(new String(responseData,
								"UTF-8"), origReq);
					}
				} else {
					origReq.setResponse(responseCode, null);
				}
				break;
			case Constants.REQ_NOTIFY_ADD_RECOMMEND_FRIENDS:
				// The result is only relayed; no body is parsed.
				origReq.setResponse(responseCode, null);
				break;
			default:
				// Types without a case are only logged, and their original request gets no
				// response.
				log(getClass(), "Unrecognized request type! tpye = "
						+ serverMsgType);
				break;
			}

		} catch (Exception ex) {
			log(getClass(), ex);
			log(getClass(), "Exception encountered on request state handling!");
		}
	}

	/**
	 * @param req
	 *            发送失败的请求
	 * @param uri
	 *            请求的联系人
	 * @param conv
	 *            联系人相关的会话
	 */
	private void notifyFailMessage(final Request req, final String uri,
			final Conversation conv) {
		// Without a conversation nothing is reported. The recipient's name comes from a stored
		// contact with that uri, or, for a uri containing "PG", from the cluster of that uri;
		// otherwise it stays empty. uri must be non-null once a conversation is found, since
		// getContactByUri calls equals on it. The quoted text is the original request's "msg
		// content".
		if (conv != null) {
			String showName = "";
			String message = (String) req.getParameter("msg content");
			final Contact con = getContactByUri(uri);
			if (con != null) {
				showName = con.getShowName();
			} else if (uri != null && uri.indexOf("PG") != -1) {
				final Cluster target = (Cluster) getData(uri, 3);
				if (target != null)
					showName = target.getClusterName();
			}

			final StringBuffer msgBody = new StringBuffer();
			msgBody.append(Utility.replaceString("给“{0}”发送的", new String[] { showName }));
			msgBody.append(Utility.replaceString("消息：“{0}”发送失败。",
					new String[] { message }));

			final Message msg = new Message(Utility.getCurrentTime(), null,
					msgBody.toString(), "系统消息", 1, "系统消息",
					"sip:-111111");

			conv.addMessage(msg, true);
			putData(conv, 5);
		}
	}

	/**
	 * Calls the inherited start() and starts the network module and the presence thread at most
	 * once. Thread.start throws on a thread that is already started, which is why m_initialized is
	 * checked first.
	 */
	public void startCoreThread() {
		if (!m_initialized) {
			start();
			m_networkModule.start();
			m_presenceThread.start();
			m_initialized = true;
		}
	}

	/**
	 * A null agent is ignored, leaving the container's current agent in place; setFileAgent below
	 * follows the same rule.
	 */
	public void setDataStorageAgent(DataStorageAgent dsa) {
		if (dsa != null) {
			m_dataContainer.setDataStorageAgent(dsa);
		}
	}

	public void setFileAgent(FileAgent fileA) {
		if (fileA != null) {
			m_chatRecordsContainer.setFileAgent(fileA);
		}
	}

	/**
	 * 开始分组SSIC更新机制
	 */
	public void startSSICUpdating() {
		// Only switches the flag on; nothing in this class switches it off.
		// insertSSICKeepAliveTask queues SSIC tasks only after this call.
		ssicUpdating = true;
	}

	/**
	 * 判断SSIC是否正在更新
	 * 
	 * @return 是否正在更新SSIC
	 */
	public boolean isSSICUpdating() {
		return ssicUpdating;
	}

	/**
	 * 为核心数据管理类添加数据变化监听器。
	 * 
	 * @param del
	 *            待添加的数据改变监听器。
	 * @param dataType
	 *            所受理的数据类型。
	 */
	public void addDataEventListener(DataEventListener del, int dataType) {
		m_dataContainer.addDataEventListener(dataType, del);
	}

	/**
	 * 删除核心数据管理类所维护的一个数据事件监听器。
	 * 
	 * @param del
	 *            删除数据监听器
	 * @param dataType
	 *            删除指定的数据类型。
	 */
	public void removeDataEventListener(DataEventListener del, int dataType) {
		m_dataContainer.removeDataEventListener(dataType, del);
	}

	/**
	 * 注册飞信状态改变事件监听器。
	 * 
	 * @param fsl
	 *            待添加的监听器。
	 */
	public void addPrinofenStateListener(PrinofenEventListener fsl) {
		m_prinofenStateEventDispatcher.addPrinofenStateEventListener(fsl);
	}

	/**
	 * 移除飞信状态改变事件监听器。
	 * 
	 * @param fsl
	 *            待移除的监听器。
	 */
	public void removePrinofenStateListener(PrinofenEventListener fsl) {
		m_prinofenStateEventDispatcher.removePrinofenStateEventListener(fsl);
	}

	/**
	 * 注册用户个人信息变化通知事件监听器
	 * 
	 * @param upl
	 *            待注册的监听器
	 */
	public void addUserPropertyListener(UserPropertiesListener upl) {
		m_userPropertiesEventDispatcher.addUserPropertiesEventListener(upl);
	}

	/**
	 * 移除用户个人信息变化事件监听器
	 * 
	 * @param upl
	 *            待取消注册的监听器。
	 */
	public void removeUserPropertyListner(UserPropertiesListener upl) {
		m_userPropertiesEventDispatcher.removeUserPropertyListener(upl);
	}

	/**
	 * 执行数据调用。Fetion内所有的请求均经此处理，由其他实现Fetion接口的类调用。
	 * 
	 * @param req
	 *            要执行的请求。
	 */
	public void doExecuteRequest(Request req)
	{
		// A null request is rejected. When the callid is absent the next id is used, and when the
		// cseqid is absent 1 is used; both are written back onto the request so replies can be
		// matched. callid is parsed from its string form, so a Long or a numeric String works,
		// while cseqid must be an Integer. getUserProperties must be set, because sid is read
		// first.
		if (req == null) {
			throw new IllegalArgumentException("Prinofen action can not be null!");
		}
		boolean needCallback = false;
		String sid = getUserProperties().getPrinofenId();
		long callID = 0;
		int cseqID = 0;

		Object objCallID = req.getParameter("callid");
		Object objCseqID = req.getParameter("cseqid");
		if (objCallID != null) {
			callID = Long.parseLong(objCallID.toString());
		} else {
			callID = nextCallId();
			req.addParameter("callid", new Long(callID));
		}

		if (objCseqID != null) {
			cseqID = ((Integer) objCseqID).intValue();
		} else {
			// addParameter stores 1 (the pre-increment of 0), and the local is then set to 1 to
			// match.
			req.addParameter("cseqid", new Integer(++cseqID));
			cseqID = 1;
		}

		// 如果需要恢复网络连接，则首先清空请求池，然后进行重连操作。
		Object flag = req.getParameter("resume_network");
		// A resume flag drops everything queued in the network module before reconnecting, so
		// queued requests are not sent on the new connection.
		if (flag != null) {
			log(getClass(), "Received a resume request!");
			m_networkModule.clearRequestPool();
			m_networkModule.resumeNetworkConnections();
		}
		// 如果有算法对象，则设置到协议解析器中。
		Object objAlgorithm = req.getParameter("algorithm");
		// The algorithm is installed before the type switch. A login_access other than 3 below
		// resets it to null.
		if (objAlgorithm != null) {
			IAlgorithm algorithm = (IAlgorithm) objAlgorithm;
			m_mcpProtocolParser.setAlgorithm(algorithm);
		}

		if (req.getParameter("login_access") != null) {
			int loginAccess = ((Integer) req.getParameter("login_access"))
					.intValue();
			if (loginAccess == 3) {
				String password = (String) req.getParameter("user_pwd");
				String username = (String) req.getParameter("user_name");
				// 判断登陆的是手机号还是飞信号
				if (username != null && username.length() == 11) {
					getUserProperties().setMobileNumber(username);
					getUserProperties().setPrinofenId("");
					sid = "";
				} else {
					getUserProperties().setMobileNumber("");
					getUserProperties().setPrinofenId(username);
					sid = username;
				}
				getUserProperties().setLoginNetAccess(3);
				getUserProperties().setPassword(password);
			} else {
				m_mcpProtocolParser.setAlgorithm(null);
				getUserProperties().setLoginNetAccess(1);
			}
		}

		byte[] message = null;

		switch (req.getType()) {
		// An already packed MCP request is recorded in the sent pool and queued as is.
		// REQ_CLOSE_SOCKET below is queued without being recorded.
		case Constants.REQ_SEND_MAP:
			addSentRequest(req);
			m_networkModule.handleRequest(req);
			break;
		case Constants.REQ_CLOSE_SOCKET:
			m_networkModule.handleRequest(req);
			break;
		case Constants.REQ_HANDLE_RECEIVE_DATA:
			doHandleReceiveData(req);
			break;
		case Constants.REQ_CLEAR_LOCAL_DB:
			// Clears every stored type and answers 200 at once; nothing is sent.
			m_dataContainer.clearAll();
			// 设置执行结果。
			req.setResponse(200, null);
			break;
		case Constants.REQ_GET_NAV_CONFIG: {
			log(getClass(), "-------------------m_needDataEventNotification = true;");
			// Turning notifications on here, as at REQ_REG1 and REQ_REG2, undoes the switch-off
			// done by REQ_LOGOUT.
			m_needDataEventNotification = true;
			m_httpProtocolWrapper.getNAVConfig(m_clientPlatform,
					m_clientVersion, req);
		}
			break;
		case Constants.REQ_REG_IIC:
			m_httpProtocolWrapper.regIIC(req);
			break;
		case Constants.REQ_GET_SSIC:
			m_httpProtocolWrapper.getSSIC(m_clientPlatform, m_clientVersion,
					req);
			break;
		case Constants.REQ_GET_AMS: {
			String platform = (String) req.getParameter("platform");
			m_httpProtocolWrapper.getAMSConfig(platform, req);
		}
			break;
		case Constants.REQ_GET_CLUSTER_CATEGORY:
			m_httpProtocolWrapper.getClusterCategory(req);
			break;
		case Constants.REQ_DOWNLOAD: {
			// 添加对下载结果的监听
			DataEventListener listener = (DataEventListener)
				req.getParameter("listener");
			// The listener is registered for type 7 before the cache check and is not removed
			// here. The break inside the if leaves the switch, so a url already cached makes no
			// download, and req gets no response.
			if(listener != null){
				addDataEventListener(listener, 7);
			}
			String url = (String) req.getParameter("url");
			if((url != null) && (getData(url, 7) != null)){
				// 已经存在，不需要下载
				break;
			}
			m_httpProtocolWrapper.getHttpDownload(url, req);
		}
			break;
		case Constants.REQ_GET_GENERAL_INFO: {
			String typeValue = (String) req.getParameter("generalInfoType");
			String attribute = (String) req.getParameter("attributes");
			m_httpProtocolWrapper.getGeneralInfo(typeValue, attribute, req);
		}
			break;
		case Constants.REQ_COMMIT_FEEDBACK: {
			String title = (String) req.getParameter("title");
			String content = (String) req.getParameter("content");
			m_httpProtocolWrapper.createFeedback(title, content, req);
		}
			break;
		case Constants.REQ_GET_CODE:
			m_httpProtocolWrapper.getSecurityCode(req);
			break;
		case Constants.REQ_SEND_TRACE:
			m_httpProtocolWrapper.sendTrace(req);
			break;
		case Constants.REQ_GET_SSIC2: {
			m_httpProtocolWrapper.getSSIC2(req);
		}

			break;
		case Constants.REQ_REG1:
		{
			log(getClass(), "-------------------m_needDataEventNotification = true;");
			m_needDataEventNotification = true;
			
			getUserProperties().setLoginNetAccess(3);

			// This call id is kept in m_reg2Callid, which REQ_LOGOUT and startReg3 read.
			m_reg2Callid = callID;
			message = m_mcpProtocolWrapper.SVC_Reg1(req, callID, cseqID, sid,
					getClientType(), m_clientVersion);
		}
			break;
		case Constants.REQ_REG2:
		{
			log(getClass(), "-------------------m_needDataEventNotification = true;");
			m_needDataEventNotification = true;
			
			Object objPresence = req.getParameter("presence_val");
			String presence = "";
			if (objPresence != null) {
				presence = objPresence.toString();
			}

			String imsi = null;
			Object objImsi = req.getParameter("imsi");
			if (objImsi != null) {
				imsi = objImsi.toString();
			}

			/**
			 * 带验证码的请求沿用首次登陆时的callid和cseqid，
			 * 否则记录本次的callid和cseqid。
			 */
			String strAlgorithm = "SHA1-sess-v4";
			String code = "";

			// Under login access 3, the call id and cseq id come from those saved by the first
			// REG2, with cseq one higher, and they replace the stamped values. A request without
			// securCode stores its ids as the new first ids, so repeated plain attempts step the
			// cseq: stored 1 sends 2 and stores 2, and the next sends 3. A request with securCode
			// leaves the stored ids alone and so resends with stored plus one.
			if (getUserProperties().getLoginNetAccess() == 3) {
				// 算法
				if (req.getParameter("algorithm") != null) {
					// The stored algorithm name is used only under access 3 when the request
					// carries an algorithm; otherwise SHA1-sess-v4 is sent.
					strAlgorithm = getUserProperties().getAlgorithm();
				}
				callID = getUserProperties().getFirstCallID();
				cseqID = getUserProperties().getFirstCseqID() + 1;
			}
			req.addParameter("callid", new Long(callID));
			req.addParameter("cseqid", new Integer(cseqID));

			if (req.getParameter("securCode") != null) {
				code = (String) req.getParameter("securCode");
			} else {
				getUserProperties().setFirstCallID(callID);
				getUserProperties().setFirstCseqID(cseqID);
			}
			
			// Stored again because the REG2 ids can differ from the stamped ones; REQ_LOGOUT and
			// startReg3 read this field.
			m_reg2Callid = callID;
			message = m_mcpProtocolWrapper.SVC_Reg2(callID, cseqID, sid,
					getUserProperties().getSsic(), getClientType(),
					m_mobileIMEI, m_clientVersion, presence, strAlgorithm,
					getUserProperties().getResponse(), code, imsi);
		}
			break;
		case Constants.REQ_SET_PRESENCE:
			{
				String value = (String) req.getParameter("presence_val");
				message = m_mcpProtocolWrapper.SVC_SetPresenceV4(callID, cseqID, sid,
						value);
			}
			break;
		case Constants.REQ_NTF_RSP_OK: {
			// method defaults to 0 and uri to null when absent.
			int method = 0;
			Object tempObj = req.getParameter("method");
			if (tempObj != null) {
				method = ((Integer) tempObj).intValue();
			}

			String fromUri = null;
			Object tempObj1 = req.getParameter("uri");
			if (tempObj1 != null) {
				fromUri = (String) tempObj1;
			}

			message = m_mcpProtocolWrapper.NTF_RSP_Ok(callID, cseqID, method,
					fromUri);
		}
			break;
		case Constants.REQ_KEEPALIVE:
			// Each heartbeat also queues the next one: a login task with the same call id,
			// m_reg3IntervalTime as interval and the next cseq, so cseq 3 schedules 4. This needs
			// a live keepalive thread, since stopKeepAlive sets the field to null.
			message = m_mcpProtocolWrapper.SVC_Reg3(callID, cseqID, sid, true);
			m_keepConvThread.insertLoginTask(callID,
							m_reg3IntervalTime, cseqID + 1);
			break;
		case Constants.REQ_SET_USERINFO:
			message = m_mcpProtocolWrapper.SVC_SetUserInfoV4(callID, cseqID,
					sid, (String) req.getParameter("userinfo_nickname"),
					(String) req.getParameter("userinfo_gender"),
					(String) req.getParameter("userinfo_impresa"),
					(String) req.getParameter("user_name"),
					(String) req.getParameter("userinfo_birthD"),
					(String) req.getParameter("user_region"),
					(String) req.getParameter("user_profile"),
					(String) req.getParameter("userinfo_phone"),
					(String) req.getParameter("userinfo_email"),
					(String) req.getParameter("userinfo_globalPermissioon"),
					(String) req.getParameter("userinfo_smsOnlineStatus"));
			break;
		case Constants.REQ_UNSUBSCRIBE_IIC:
			message = m_mcpProtocolWrapper.SVC_UnsubscribeIIC(callID, cseqID,
					sid);
			break;
		case Constants.REQ_LOGOUT: {
			log(getClass(), "TEST!---------------------------");
			log(getClass(), "-------------------m_needDataEventNotification = false;");
			// Logout runs in this order: unread redispatch is turned off, both request pools and
			// the network queue are emptied so nothing queued goes out afterwards, and chat
			// records are flushed. Then SVC_Logout is built with the registration call id, and the
			// request's callid is rewritten to it so the reply matches the sent-pool entry.
			m_needDataEventNotification = false;

			clearRequestPool();
			clearSentRequest();
			m_networkModule.clearRequestPool();
			// logout前把聊天记录保存，以免意外引起程序崩溃
			m_chatRecordsContainer.putChatRecordsToDB();
			message = m_mcpProtocolWrapper.SVC_Logout(m_reg2Callid, cseqID,
					sid);

			req.addParameter("callid", new Long(m_reg2Callid));

			log(getClass(), "TEST!!---------------------------");
		}
			break;
		case Constants.REQ_SCRIBE_PRESENCE:
			message = m_mcpProtocolWrapper.SVC_subPresence(callID, cseqID,
					sid);
			break;
		case Constants.REQ_CLUSTER_SEARCH: {
			String gsid = (String) req.getParameter("gsid");
			String category = (String) req.getParameter("gcategory");
			String keywords = (String) req.getParameter("gkeywords");
			String pageNO = (String) req.getParameter("g_pg_no");
			String tags = (String) req.getParameter("g_tags");
			message = m_mcpProtocolWrapper.SVC_PGSearchGroup(callID, cseqID,
					sid, gsid, category, tags, pageNO, keywords);
		}
			break;
		case Constants.REQ_OPEN_CONVERSATION: {
			// For a single target, the requested type 1 is narrowed by the contact: contact type 1
			// becomes 3, and an offline contact (online state 0) becomes 7. An existing
			// conversation with that target uri is reused instead: it takes the new type, drops
			// its messages if it was hidden, is shown, and is returned with 200 without sending
			// anything.
			String[] uri = (String[]) req.getParameter("conversation_atds");
			Integer typeObj = (Integer) req.getParameter("conversation_type");
			int type;
			if (typeObj == null) {
				type = 1;
			} else {
				type = typeObj.intValue();
			}
			if (uri != null && uri.length == 1) {
				Contact contact = getContactByUri(uri[0]);
				if (contact != null && type == 1) {
					if (contact.getContactType() == 1) {
						type = 3;
					} else if (contact.getOnlineState() == 0) {
						type = 7;
					}
				}
				// 已存在与此人的会话则直接复用
				Conversation conv = getConversationByUri(uri[0]);
				if (conv != null) {
					conv.setType(type);
					if (conv.isHide()) {
						conv.clearMessage();
					}
					conv.setIsHide(false);
					conv.clearMessageEvents();
					req.setResponse(200, conv);
					return;
				}
			}
			// Otherwise a new conversation is built around this call id, with one participant per
			// uri, so the uri array must be non-null here. Only type 1 starts an invite. The
			// conversation is marked state 2 while the invite is queued through handleRequest with
			// the same ids, so the invite's callid finds this conversation. The 200 result is set
			// before the conversation is stored as type 5.
			Conversation conv = new Conversation();
			conv.setCallId(callID);
			conv.setIsHide(false);
			conv.setType(type);
			for (int i = 0; i < uri.length; i++) {
				Contact contact = getContactByUri(uri[i]);
				conv.addParticipant(uri[i], contact);
			}
			if (conv.getType() == 1) {
				conv.setState(2);
				Request inviteReq = new Request(Constants.REQ_INVITE_JOIN_CONVERSATION, this);
				inviteReq.addParameter("callid", new Long(callID));
				inviteReq.addParameter("cseqid", new Integer(cseqID));
				inviteReq.addParameter("conversation_atds", uri);
				handleRequest(inviteReq);
			}
			req.setResponse(200, conv);
			putData(conv, 5);
		}
			break;
		case Constants.REQ_OPEN_CLUSTER_CONVERSATION: {
			String uri = (String) req.getParameter("cluster_uri");
			Integer typeObj = (Integer) req.getParameter("conversation_type");
			Conversation conversation = getConversationByUri(uri);
			// change_visible defaults to true. A cluster without a conversation gets a new one
			// that is hidden, in state 0 and of type 2. Its single participant is keyed by the
			// cluster uri but holds a contact with the user's own uri and, when known, the cluster
			// name as local name.
			boolean isChangeToVisable = true;
			Object isChangeToVisableObj = req.getParameter("change_visible");
			if (isChangeToVisableObj != null) {
				isChangeToVisable = ((Boolean) isChangeToVisableObj).booleanValue();
			}
			if (conversation == null) {
				Cluster cluster = (Cluster) getData(uri, 3);
				conversation = new Conversation();
				Contact contact = new Contact();
				contact.setUri(getUserProperties().getUri());
				if (cluster != null && cluster.getClusterName() != null) {
					contact.setLocalName(cluster.getClusterName());
				}
				conversation.addParticipant(uri, contact);
				conversation.setState(0);
				conversation.setType(2);
				conversation.setIsHide(true);
				conversation.clearMessageEvents();
				putData(conversation, 5);
			}
			if (isChangeToVisable) {
				Cluster cluster = (Cluster) getData(uri, 3);
				// When the cluster has a non-empty call board that this conversation has not yet
				// shown, the unread count is reset before the conversation is made visible.
				if (cluster != null && cluster.getClusterName() != null
						&& cluster.getClusterCallBoard() != null
						&& cluster.getClusterCallBoard().length() != 0
						&& !conversation.isAnnouceShowed()) {
					conversation.resetUnreadMsg();
				}
				conversation.setIsHide(false);
				conversation.clearMessageEvents();
				putData(conversation, 5);
			}
			// An explicit conversation_type wins; otherwise type 5 is kept and any other type
			// becomes 2.
			if (typeObj != null) {
				conversation.setType(typeObj.intValue());
			} else if (conversation.getType() != 5) {
				conversation.setType(2);
			}
			req.setResponse(200, conversation);
			// 仅在会话未建立或建立失败时发起邀请
			if (conversation.getState() == 0 || conversation.getState() == 4) {
				conversation.setState(2);
				message = m_mcpProtocolWrapper.UAC_InviteClusterIm(callID,
						cseqID, sid, uri);
			}
		}
			break;
		case Constants.REQ_GET_CONTACT_INFO: {
			String userId = null;
			Object tempObj = req.getParameter("user id");
			if (tempObj != null) {
				userId = (String) tempObj;
			}
			String uri = null;
			tempObj = req.getParameter("uri");
			if (tempObj != null) {
				uri = (String) tempObj;
			}
			String version = null;
			tempObj = req.getParameter("version");
			if (tempObj != null) {
				version = (String) tempObj;
			}
			message = m_mcpProtocolWrapper.SVC_GetContactInfoV4(callID, cseqID,
					sid, userId, uri, version);
		}
			break;
		case Constants.REQ_RESPONSE_INVITE: {
			boolean supportVoiceClip = false;
			Object tempObj = req.getParameter("supportvoiceclip");
			if (tempObj != null) {
				supportVoiceClip = ((Boolean) tempObj).booleanValue();
			}
			boolean supportHistory = false;
			Object tempObj1 = req.getParameter("supportsavehistory");
			if (tempObj1 != null) {
				supportHistory = ((Boolean) tempObj1).booleanValue();
			}
			Object tempObj2 = req.getParameter("response_code");
			int stateCode = 200;
			if (tempObj2 != null) {
				stateCode = ((Integer) tempObj2).intValue();
			}
			message = m_mcpProtocolWrapper.UAS_RSP_InviteIm(callID, cseqID,
					sid, supportVoiceClip, supportHistory, stateCode);
		}
			break;
		case Constants.REQ_CLOSE_CONVERSATION: {
			// An unknown id is logged and returns without a response. is close cluster defaults to
			// false.
			String convId = (String) req.getParameter("convId");
			Conversation conv = getConversationById(convId);
			if (conv == null) {
				log(getClass(), "close conversation not exist");
				return;
			}
			boolean isNeedCloseConv = false;
			Object object = req.getParameter("is close cluster");
			if (object != null) {
				isNeedCloseConv = ((Boolean) object).booleanValue();
			}
			// Types 1, 3 and 7 are always closed: they force the flag true and fall through into
			// the cluster branch. A closed conversation in state 1 first sends a bye to its target
			// and drops its heartbeat task, then is removed from type 5. Clusters not forced
			// closed are kept but emptied and hidden, with the announcement flag cleared. Types 6
			// and 8 to 12 are removed without a message, and other types are left as they are.
			switch (conv.getType()) {
			case 1:
			case 3:
			case 7:
				isNeedCloseConv = true;
				// 继续按关闭处理
			case 2:
			case 5:
				if (isNeedCloseConv) {
					if (conv.getState() == 1) {
						String aTargetUri = conv.getTargetUri();
						message = m_mcpProtocolWrapper.UAC_ByeIm(callID,
								cseqID, sid, aTargetUri);
						removeConvKeepAliveTask(conv.getCallId());
					}
					removeData(conv.getId(), 5);
				} else {
					conv.clearMessage();
					conv.setIsHide(true);
					conv.setAnnouceShowedTag(false);
					putData(conv, 5);
				}
				break;
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				removeData(conv.getId(), 5);
				break;
			default:
				break;
			}
			// Every type that reaches this point gets 200 and an unread redispatch, including the
			// types left untouched.
			req.setResponse(200, null);
			requestCountUnreadMsg();
		}
			break;
		case Constants.REQ_SEND_MESSAGE: {
			// The conversation is looked up by the request's call id. A call id of 0 is what
			// disableMultiConv leaves on conversations after a disconnect, so in that case the
			// lookup only has to find some conversation, and the real one is read from the
			// conversation parameter below.
			Conversation conversation = getConversationByCallId(callID);
			if (conversation == null) {
				log(getClass(), "send message no conversation ");
				return;
			}
			String messageContent = (String) req.getParameter("msg content");
			if (callID == 0) {
				// 断线后会话已失效，需重新建立会话后再发送
				conversation = (Conversation) req.getParameter("conversation");
				// A one-to-one conversation with a known target gets a fresh call id, an invite
				// and state 2, and the text is queued as pending; cluster conversations only queue
				// the text. Either way the request gets 200 and nothing else is sent in this call.
				// Other types continue on the normal path below.
				if (conversation != null
						&& (conversation.getType() == 1 || conversation.getType() == 7)
						&& conversation.getTargetUri() != null) {
					callID = nextCallId();
					Request inviteReq = new Request(Constants.REQ_INVITE_JOIN_CONVERSATION, this);
					inviteReq.addParameter("callid", new Long(callID));
					inviteReq.addParameter("cseqid", new Integer(cseqID));
					inviteReq.addParameter("conversation_atds",
							new String[] { conversation.getTargetUri() });
					handleRequest(inviteReq);
					conversation.setState(2);
					conversation.setCallId(callID);
					sendMessageAfterReconnection(req, conversation, messageContent);
					return;
				}
				if (conversation != null
						&& (conversation.getType() == 2 || conversation.getType() == 5)) {
					sendMessageAfterReconnection(req, conversation, messageContent);
					return;
				}
			}
			String target = conversation.getTargetUri();
			Contact contact = conversation.getParticipant(target);
			// For a single known participant the type follows presence. Type 1 to an offline
			// contact becomes 7, an offline message. Type 7 to a contact now online becomes type 1
			// with state 4, so conversationState sends a fresh invite.
			if (conversation.getParticipantCount() == 1 && contact != null) {
				if (conversation.getType() == 1 && contact.getOnlineState() == 0) {
					conversation.setType(7);
				}
				if (conversation.getType() == 7 && contact.getOnlineState() != 0) {
					conversation.setState(4);
					conversation.setType(1);
				}
			}
			// sendMessage either returns an MCP message, which is sent at the end of this method
			// with req as its linked request, or executes its own request and returns null.
			message = sendMessage(req, conversation, callID, cseqID, sid);
			// The local echo is type 2 for type-5 conversations and 0 otherwise.
			int messType = 0;
			if (conversation.getType() == 5) {
				messType = 2;
			}
			Message aMsg = new Message(Utility.getCurrentTime(), null,
					messageContent, getUserProperties().getNickname(), messType,
					getUserProperties().getNickname(), getUserProperties().getUri());
			// Only one-to-one conversations outside types 2, 5 and 6 update recent contacts. A
			// stored contact is preferred. An unknown target gets a new contact of type 2, and a
			// participant object not in storage is moved to the chat group and marked type 2 and
			// offline. Robots are not added.
			if (conversation.getParticipantCount() == 1 && conversation.getType() != 2
					&& conversation.getType() != 5 && 6 != conversation.getType()) {
				Contact dataContact = getContactByUri(target);
				Contact con;
				if (contact == null && dataContact == null) {
					con = new Contact();
					con.setUri(target);
					con.setContactType(2);
				} else if (dataContact != null) {
					con = dataContact;
				} else {
					contact.setLocalGroupId(Constants.GROUP_CHAT_ID);
					contact.setCustomGroupIds(null);
					contact.setContactType(2);
					contact.setOnlineState(0);
					con = contact;
				}
				if (!con.isRobot()) {
					addRecentContact(con);
				}
			}
			// The echoed message is added, recorded according to the chat-record setting and
			// stored before the 200 result, so the response does not wait for delivery.
			conversation.addMessage(aMsg, false, false);
			chatLogic(conversation, aMsg);
			putData(conversation, 5);
			req.setResponse(200, null);
		}
			break;
		case Constants.REQ_SEND_NORMAL_MESSAGE: {
			// These sends carry a callback so that onRequestFinshed can report a -999 result into
			// the conversation.
			needCallback = true;
			String messageContent = (String) req.getParameter("msg content");
			String target = (String) req.getParameter("uri");
			message = m_mcpProtocolWrapper.UAC_MSG_Im(callID, cseqID, sid,
					target, messageContent);
		}
			break;
		case Constants.REQ_SEND_OFFLINE_MESSAGE: {
			needCallback = true;
			String messageContent = (String) req.getParameter("msg content");
			String target = (String) req.getParameter("uri");
			message = m_mcpProtocolWrapper.SVC_SendOfflineMessage(callID,
					cseqID, sid, target, messageContent);
		}
			break;
		case Constants.REQ_SEND_PRINOFEN_SMS: {
			needCallback = true;
			String messageContent = (String) req.getParameter("msg content");
			String target = (String) req.getParameter("uri");
			boolean isClusterSms;
			// cluster sms defaults to false when absent.
			if (req.getParameter("cluster sms") == null) {
				isClusterSms = false;
			} else {
				isClusterSms = ((Boolean) req.getParameter("cluster sms"))
						.booleanValue();
			}
			message = m_mcpProtocolWrapper.SVC_SendSMS(callID, cseqID, sid,
					target, messageContent, isClusterSms);
		}
			break;
		case Constants.REQ_INVITE_JOIN_CONVERSATION: {
			needCallback = true;
			String[] uris = (String[]) req.getParameter("conversation_atds");
			// The invite is dropped without a response when no conversation holds this call id.
			if (getConversationByCallId(callID) == null) {
				return;
			}
			message = m_mcpProtocolWrapper.SVC_InviteUAC_V4(callID, cseqID,
					sid, uris, Utility.getConversationSupports(1));
		}
			break;
		case Constants.REQ_CHANGE_CLUSTER_MSG_POLICY:
			message = m_mcpProtocolWrapper.SVC_PGSetPersonalInfo(callID,
					cseqID, sid, (String[]) req.getParameter("cluster_uri"),
					(String[]) req.getParameter("clusterNickname"),
					(String[]) req.getParameter("clusterSmsPolicy"),
					(String[]) req.getParameter("clusterMsgPolicy"));
			break;
		case Constants.REQ_ADD_BUDDY: {
			Boolean isAddByMobileNumber = (Boolean) req.getParameter("is_moblieNo");
			// When is_moblieNo is absent, the buddy is added by mobile number.
			boolean addByMobileNumber = isAddByMobileNumber == null ? true
					: isAddByMobileNumber.booleanValue();
			String desc = (String) req.getParameter("description");
			String buddyLocalName = (String) req.getParameter("localName");
			message = m_mcpProtocolWrapper.SVC_AddBuddyV4(callID, cseqID, sid,
					(String[][]) req.getParameter("object"), addByMobileNumber,
					desc, buddyLocalName);
		}
			break;
		case Constants.REQ_QUIT_CLUSTER:
			message = m_mcpProtocolWrapper.SVC_PGQuitGroup(callID, cseqID,
					sid, (String) req.getParameter("cluster_uri"));
			break;
		case Constants.REQ_INVITE_JOIN_CLUSTER:
			message = m_mcpProtocolWrapper.SVC_PGInviteJoinGroup(callID,
					cseqID, sid,
					(String[]) req.getParameter("contactUri"),
					(String) req.getParameter("cluster_uri"));
			break;
		case Constants.REQ_DELETE_BUDDY:
			message = m_mcpProtocolWrapper.SVC_DeleteBuddyV4(callID, cseqID,
					sid, (String) req.getParameter("user id"));
			break;
		case Constants.REQ_SET_CONTACT_INFO:
			// 在线是否通知，是否允许手机接收 是否允许飞客玩 请求是否被允许
			message = m_mcpProtocolWrapper.SVC_SetContactInfoV4(callID, cseqID,
					sid, (String) req.getParameter("user id"),
					(String) req.getParameter("localName"),
					(String) req.getParameter("onlineNotify"),
					(String) req.getParameter("feikeVertion"),
					(String) req.getParameter("permission"),
					(String) req.getParameter("buddyList"));
			break;
		case Constants.REQ_RECOUNT_UNREADMSG:
			requestCountUnreadMsg();
			break;
		case Constants.REQ_INVITE_IVR: {
			final Contact[] contacts = (Contact[]) req
					.getParameter("contacts");
			final Conversation consation = new Conversation();
			// Every contact becomes a participant and gets its own INVITE_IVR_UAC call with the
			// same call and cseq ids. message stays null in this and the other IVR cases that do
			// not assign it, so the final sendMcpRequest is skipped for them. An IvrListener is
			// then started on the new conversation.
			for (int i = 0; i < contacts.length; i++) {
				final Contact con = contacts[i];
				consation.addParticipant(con.getUri(), con);
				consation.setType(13);
				this.m_mcpProtocolWrapper.INVITE_IVR_UAC(callID, cseqID, sid,
						this.getUserProperties().getUserDomain(), con.getUri(),
						null);
			}

			final IvrListener ivrListener = new IvrListener("invite", this);
			ivrListener.setConversation(consation);
			ivrListener.start();
		}
			break;
		case Constants.REQ_CANCLE_IVR: {
			Object objUri = req.getParameter("contactUri");
			String toUri = "";
			if (objUri != null) {
				toUri = objUri.toString();
			}
			m_mcpProtocolWrapper.CANCEL_IVR_UAC(callID, cseqID, sid, toUri);
		}
			break;
		case Constants.REQ_RING_IVR: {
			this.m_mcpProtocolWrapper.ivrRing(callID, cseqID, getUserProperties().getUri());
		}
			break;
		case Constants.REQ_START_IVR:
			m_mcpProtocolWrapper.SVC_StartVoiceChat(callID, cseqID, sid,
					Utility.getCalendar("", "", ""), null);
			break;
		case Constants.REQ_ACCEPT_IVR: {
			m_mcpProtocolWrapper.INVITE_RSP_IVR_UAS(callID, cseqID, getUserProperties().getUri());
		}
			break;
		case Constants.REQ_REFUSE_IVR: {
			message = m_mcpProtocolWrapper.UAS_RSP_InviteIm(callID, cseqID, sid,
					false, false, 488);
		}
			break;
		case Constants.REQ_ACK_IVR: {
			Object objUri = req.getParameter("contactUri");
			String toUri = "";
			if (objUri != null) {
				toUri = objUri.toString();
			}
			m_mcpProtocolWrapper.ACK_IVR_UAC(callID, cseqID, sid, toUri);
		}
			break;
		case Constants.REQ_GET_CONTACT_LIST: {
			// The result of getData(0) is not used, and no response is set.
			getData(0);
		}
			break;
		case Constants.REQ_RESPONSE_MESSAGE: {
			int method = 0;
			int state = 0;
			// status_code and method default to 0 when absent.
			Object tempObj = req.getParameter("status_code");
			if (tempObj != null) {
				state = ((Integer) tempObj).intValue();
			}
			tempObj = req.getParameter("method");
			if (tempObj != null) {
				method = ((Integer) tempObj).intValue();
			}
			message = m_mcpProtocolWrapper.UAS_RSP_Option(method, callID,
					cseqID, sid, state, null);
		}
			break;
		case Constants.REQ_GET_RECOMMEND_FRIENDS:
			// 获取推荐好友列表
			m_httpProtocolWrapper.getRecommendedFriends(req);
			break;
		case Constants.REQ_NOTIFY_ADD_RECOMMEND_FRIENDS:
			// 通知添加某个推荐好友
			m_httpProtocolWrapper.notifyAddRecommendedFriends(req);
			break;
		case Constants.REQ_REMOVE_FROM_BLACKLIST:
			message = m_mcpProtocolWrapper.SVC_RemoveFromBlacklist(callID,
					cseqID, sid, (String) req.getParameter("user id"));
			break;
		case Constants.REQ_CREATE_BUDDYLIST:
			message = m_mcpProtocolWrapper.SVC_CreateBuddyList(callID, cseqID,
					sid, (String) req.getParameter("buddylistName"));
			break;
		case Constants.REQ_DELETE_BUDDYLIST:
			message = m_mcpProtocolWrapper.SVC_DeleteBuddyList(callID, cseqID,
					sid, (Integer) req.getParameter("buddylistId"));
			break;
		case Constants.REQ_SET_BUDDYLIST:
			message = m_mcpProtocolWrapper.SVC_SetBuddyListInfo(callID, cseqID,
					sid, (Integer) req.getParameter("buddylistId"),
					(String) req.getParameter("buddylistName"));
			break;
		case Constants.REQ_ADD_BUDDY_TO_BALCKLIST:
			message = m_mcpProtocolWrapper.SVC_AddToBlacklist(callID, cseqID,
					sid, (String[]) req.getParameter("uri"),
					(String[]) req.getParameter("userinfo_nickname"));
			break;
		case Constants.REQ_CONVERSATION_KEEPALIVE: {
			Object tempObj = req.getParameter("uri");
			String targetUri = null;
			if (tempObj != null) {
				targetUri = (String) tempObj;
			}
			message = m_mcpProtocolWrapper.UAC_keepaliveIm(callID, cseqID, sid,
					targetUri);
		}
			break;
		case Constants.REQ_DELETE_CHATFRIEND:
			message = m_mcpProtocolWrapper.SVC_DeleteChatFriendV4(callID,
					cseqID, sid, (String) req.getParameter("user id"));
			break;

		case Constants.REQ_RESPONSE_BUDDY_INVITE: {

			Object object;

			String userID = (String) req.getParameter("user id");
			String result = (String) req.getParameter("response");
			String groupIDs = (String) req.getParameter("buddyList");

			String localName = null;
			object = req.getParameter("localName");
			if (object != null)
				localName = (String) object;

			String publicMN = null;
			object = req.getParameter("public mobile");
			if (object != null)
				publicMN = (String) object;

			String publicName = null;
			object = req.getParameter("public name");
			if (object != null)
				publicName = (String) object;

			message = m_mcpProtocolWrapper.SVC_HandleContactRequestV4(callID,
					cseqID, sid, userID, result, localName, groupIDs, publicMN,
					publicName);
		}
			break;
		case Constants.REQ_RESPONSE_CLUSTER_INVITE: {
			String uri = (String) req.getParameter("cluster_uri");
			message = m_mcpProtocolWrapper.SVC_PGHandleInviteJoinGroup(callID,
					cseqID, sid, getUserProperties().getLocalName(), uri);
		}
			break;
		case Constants.REQ_APPLY_JOIN_CLUSTER: {
			String uri = (String) req.getParameter("cluster_uri");
			String desc = (String) req.getParameter("description");
			message = m_mcpProtocolWrapper.SVC_PGApplyGroup(callID, cseqID,
					sid, uri, getUserProperties().getNickname(), desc);
		}
			break;
		case Constants.REQ_CLEAR_RECENT_CONTACT:
			clearRecentContact();
			req.setResponse(200, null);
			break;
		case Constants.REQ_REMOVE_RECENT_CONTACT: {
			String userId = (String) req.getParameter("user id");
			BaseDataElement tempObj2 = getData(userId, 0);
			if (tempObj2 != null) {
				final Contact contact = (Contact) tempObj2;
				removeRecentContact(contact);
			}
			req.setResponse(200, null);
		}
			break;
		case Constants.REQ_INVITE_MOBILE_BUDDY: {
			Object object = req.getParameter("description");
			String desc;
			if (object != null) {
				desc = (String) object;
			} else {
				desc = null;
			}
			message = m_mcpProtocolWrapper.UAC_InviteIm(callID, cseqID, sid,
					desc, (String) req.getParameter("uri"));
		}
			break;
		case Constants.REQ_KEEPALIVE_TIMEOUT: {
			m_networkModule.clearRequestPool();
			// On a heartbeat timeout the network queue is emptied, the socket closed and event 601
			// raised; setEventType then also stops the keepalive thread and resets conversation
			// call ids.
			final Request closeSocket = new Request(Constants.REQ_CLOSE_SOCKET, null);
			m_networkModule.handleRequest(closeSocket);
			setEventType(601, null);
		}
			break;
		case Constants.REQ_REMOVE_REQUEST: {
			// Resets the call id counter so the next nextCallId returns 1. It then removes the
			// given request from the sent pool by that request's own callid and cseqid, which must
			// be present as a Long and an Integer.
			synchronized (m_callidLock) { m_callid = 0; }
			final Request r = (Request) req.getParameter("object");
			long reqCallId = ((Long) r.getParameter("callid")).longValue();
			int reqCseqId = ((Integer) r.getParameter("cseqid")).intValue();
			getAndRemoveSentRequest(reqCallId, reqCseqId, true);
			req.setResponse(200, null);
		}
			break;
			
		case Constants.REQ_CLOSE_ALL_CONV: {
			// Cluster conversations (types 2 and 5) are emptied and hidden in place, then stored
			// together at the end. Every other conversation is closed by queuing a forced
			// REQ_CLOSE_CONVERSATION carrying its call id and id.
			final BaseDataElement[] data = getData(5);

			final Vector unhideConvs = new Vector();
			final Vector unhideConvIds = new Vector();
			final Vector hide = new Vector();
			int i;
			for (i = 0; i < data.length; i++) {
				final Conversation c = (Conversation) data[i];
				if ((c.getType() == 2) || (c.getType() == 5)) {
					c.clearMessage();
					c.setIsHide(true);
					// 清空聊天记录后
					// 要把已经显示过公告信息置为false
					c.setAnnouceShowedTag(false);
					hide.addElement(c);
				} else {
					unhideConvs.addElement(c);
					unhideConvIds.addElement(c.getId());
				}
			}
			for (i = 0; i < unhideConvs.size(); i++) {
				final Conversation c = (Conversation) unhideConvs
						.elementAt(i);
				final Request newreq = new Request(Constants.REQ_CLOSE_CONVERSATION, this);
				newreq.addParameter("callid", new Long(c.getCallId()));
				newreq.addParameter("is close cluster", new Boolean(true));
				newreq.addParameter("convId", c.getId());
				handleRequest(newreq);
			}
			final BaseDataElement[] data1 = new BaseDataElement[hide.size()];
			hide.copyInto(data1);
			putData(data1, 5);

		}
			break;

		case Constants.REQ_SET_CLUSTER_PORTRAIT:
			m_httpProtocolWrapper.setClusterPortrait(req);
			break;
		case Constants.REQ_GET_CLUSTER_PORTRAIT:
			m_httpProtocolWrapper.getClusterPortrait(req);
			break;
		case Constants.REQ_SET_SELF_PORTRAIT:
			m_httpProtocolWrapper.setSelfPortrait(req);
			break;
		case Constants.REQ_GET_PORTRAIT:
			m_httpProtocolWrapper.getPortrait(req);
			break;
		case Constants.REQ_DEL_PORTRAIT:
			// 删除个人头像
			m_httpProtocolWrapper.delPortrait();
			break;
		case Constants.REQ_SUBSCRIBESERVICE:
			// 业务订阅
			message = m_mcpProtocolWrapper.SVC_SubscribeService(callID,
					cseqID, sid, (String) req.getParameter("attributes"));
			break;
		case Constants.REQ_UNSUBSCRIBESERVICE:
			// 业务取消
			message = m_mcpProtocolWrapper.SVC_UnsubscribeService(callID,
					cseqID, sid, (String) req.getParameter("attributes"));
			break;
		case Constants.REQ_MATCH_FRIENDS: {
			// page size must be present as a Byte.
			final byte pageSize = ((Byte) req.getParameter("page size"))
					.byteValue();
			final String nickname = (String) req.getParameter("nick name");
			final String startAge = (String) req.getParameter("start age");
			final String endAge = (String) req.getParameter("end age");
			final String gender = (String) req.getParameter("gender");
			final String smartClientOnline = (String) req
					.getParameter("smart client online");
			final String province = (String) req.getParameter("province");
			final String city = (String) req.getParameter("city");
			final String birthday = (String) req.getParameter("birthday");
			final String portrait = (String) req.getParameter("portrait");

			message = m_mcpProtocolWrapper.SVC_MatchFriends(callID, cseqID,
					sid, pageSize, nickname, startAge, endAge, gender,
					smartClientOnline, province, city, birthday, portrait);
		}
			break;
		case Constants.REQ_HANDLE_CLUSTER_APPLICATION:
			message = m_mcpProtocolWrapper.handleClusterApplication(callID,
					cseqID, sid, req);
			break;
		case Constants.REQ_INVITE_TO_DOWNLOAD_MC: {
			message = m_mcpProtocolWrapper.handleInviteToDownloadMC(callID,
					cseqID, sid, req);
		}
			break;

		case Constants.REQ_CLEAR_UNREAD_MSG: {
			final Conversation conv = (Conversation) req
					.getParameter("conversation");
			// Requires a conversation parameter; its unread count is reset and it is stored again
			// as type 5.
			conv.resetUnreadMsg();
			putData(conv, 5);
		}
			break;
		case Constants.REQ_GET_CLUSTER_MEMBERS:
			message = m_mcpProtocolWrapper.handlePGGetGroupMembers(callID,
					cseqID, sid, req);
			break;

		case Constants.REQ_SET_CONVERSATION_PARTICIPANT: {
			if (req.getParameter("callid") != null) {
				final long covCallID = Long
						.parseLong(objCallID.toString());
				final Conversation wanted = getConversationByCallId(covCallID);
				final String[] uris = (String[]) req
						.getParameter("conversation_atds");
				if (wanted != null) {
					
					// One uri turns the conversation into type 3, and more than one into type 6;
					// an empty list leaves the type unchanged. Participants are replaced wholesale
					// from the list, each mapped to a stored contact when one exists.
					if (uris.length == 1)
						wanted.setType(3);
					else if (uris.length > 1)
						wanted.setType(6);

					wanted.removeAllParticants();
					for (int i = 0; i < uris.length; i++) {
						final Contact patici = getContactByUri(uris[i]);
						wanted.addParticipant(uris[i], patici);
					}

					putData(wanted, 5);

				}
			}
		}
			break;
		case Constants.REQ_DEL_CLUSTER:
			message = m_mcpProtocolWrapper.deleteCluster(callID, cseqID, sid,
					req);
			break;

		case Constants.REQ_CREATE_CLUSTER:
			message = m_mcpProtocolWrapper.createCluster(callID, cseqID, sid,
					req);
			break;

		case Constants.REQ_DELETE_CLUSTER_MEMBER:
			message = m_mcpProtocolWrapper.delClusterMember(callID, cseqID, sid,
					req);
			break;

		default:
			throw new IllegalArgumentException(
					"Unrecognized action type! type = " + req.getType());

		}
		// Cases that built an MCP message send it here with req as the linked request; cases
		// answered locally or over HTTP leave message null.
		if (message != null)
			sendMcpRequest(message, req, needCallback);
	}

	/**
	 * 在断线状态下记录用户发言，重新登陆成功后再发送。
	 * 
	 * @param req
	 * @param conversation
	 * @param messageContent
	 */
	private void sendMessageAfterReconnection(final Request req,
			final Conversation conversation, String messageContent) {
		// The text is kept as pending for when the conversation is set up again. It is echoed
		// locally as a type-0 message, recorded and stored like a sent one, and the request gets
		// 200 at once.
		conversation.addPendingMsg(messageContent);
		final Message aMsg = new Message(
				Utility.getCurrentTime(), null, messageContent,
				getUserProperties().getNickname(), 0, 
				getUserProperties().getNickname(), getUserProperties().getUri());
		conversation.addMessage(aMsg, false, false);
		/**
		 * 消息记录
		 */
		chatLogic(conversation, aMsg);
		putData(conversation, 5);
		req.setResponse(200, null);
	}

	/**
	 * 获得当前用户的个人信息。
	 * 
	 * @return 当前用户的个人信息。
	 */
	protected UserProperties getUserProperties() {
		return m_userProperties;
	}

	/**
	 * 聊天记录矩阵设置账户标识
	 * 
	 * @param accountID
	 */
	void setAccountIDToChatsContainer(String accountID) {
		m_chatRecordsContainer.setAccountID(accountID);
	}

	/*
	 * 获取IMEI码
	 */
	String getIMEI() {
		return m_mobileIMEI;
	}

	/**
	 * 根据联系人的URI查找本地联系人，不包括自己。
	 * 
	 * @param uri
	 *            要查找的联系人sip uri
	 * @return 查到的联系人对象。
	 */
	protected Contact getContactByUri(String uri) {
		// Linear scan of every stored contact that returns the first match. uri must be non-null,
		// because equals is called on it; contacts with a null uri do not match.
		BaseDataElement[] bdes = m_dataContainer
				.getDataByType(0);
		if (bdes != null) {
			for (int i = 0; i < bdes.length; i++) {
				Contact cont = (Contact) bdes[i];
				if (uri.equals(cont.getUri())) {
					return cont;
				}
			}
		}
		return null;
	}

	/**
	 * 根据目标联系人的URI获取会话。如果不存在此会话，则返回null。
	 * 
	 * @param targetURI
	 *            要寻找会话的人的标识。
	 * @return 与此人相关的会话，或null。
	 */
	protected Conversation getConversationByUri(String targetURI) {
		// Returns the first conversation whose target uri equals the argument; conversations with
		// a null target uri do not match.
		if (targetURI == null) {
			return null;
		} else {
			BaseDataElement[] bdes = m_dataContainer
					.getDataByType(5);
			if (bdes != null) {
				for (int i = 0; i < bdes.length; i++) {
					Conversation conv = (Conversation) bdes[i];
					if (targetURI.equals(conv.getTargetUri())) {
						return conv;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据id得到会话
	 * 
	 * @param id
	 * @return
	 */
	protected Conversation getConversationById(String id) {
		// Blank ids return null. Both sides are trimmed, so " 12 " matches "12".
		if ((id == null) || (id.trim().length() <= 0)) {
			return null;
		}
		BaseDataElement[] bdes = m_dataContainer
				.getDataByType(5);
		if (bdes != null) {
			for (int i = 0; i < bdes.length; i++) {
				Conversation conv = (Conversation) bdes[i];
				if (id.trim().equals(conv.getId().trim())) {
					return conv;
				}
			}
		}
		return null;
	}

	/**
	 * 根据会话呼叫ID查询会话。
	 * 
	 * @param id
	 *            指定的呼叫ID
	 * @return 相关会话。
	 */
	protected Conversation getConversationByCallId(long id) {

		// A call id of 0 matches the first conversation whose call id was reset by
		// disableMultiConv.
		BaseDataElement[] bdes = m_dataContainer.getDataByType(5);
		if (bdes != null) {
			for (int i = 0; i < bdes.length; i++) {
				Conversation conv = (Conversation) bdes[i];
				if (id == conv.getCallId())
					return conv;
			}
		}
		return null;
	}

	/**
	 * 获取指定类型数据的版本号
	 * 
	 * @param dataType
	 *            数据类型。
	 * @return 数据的版本号
	 */
	public String getDataVersion(int dataType) {
		return m_dataContainer.getVersion(dataType);
	}

	/**
	 * 存储一个数据。
	 * 
	 * @param bde
	 *            待保存的数据。
	 * @param dataType
	 *            指定的数据类型。
	 */
	public void putData(BaseDataElement bde, int dataType) {
		// 更新当前用户的个人信息
		if (dataType == 9) {
			// Type 9 holds a single element: the old one is cleared, and the new one becomes
			// m_userProperties before being stored, so getUserProperties returns whatever was last
			// put here.
			m_dataContainer.clearDataElements(9);
			m_userProperties = (UserProperties) bde;
			log(getClass(), "ssic is set:"
					+ (m_userProperties.getSsic() != null));
			log(getClass(), "prinofen id is:"
					+ m_userProperties.getPrinofenId());
		}
		m_dataContainer.putDataElement(bde, dataType);
	}

	/**
	 * 添加一组数据。
	 * 
	 * @param bdes
	 *            带添加数据。
	 * @param dataType
	 *            指定的数据类型。
	 */
	public void putData(BaseDataElement[] bdes, int dataType) {
		// Array stores skip the type 9 handling above, so putting user properties through this
		// overload does not change m_userProperties.
		m_dataContainer.putDataElements(bdes, dataType);
	}
	
	/** 立即保存缓存的聊天记录 */
	public void putChatRecordsToDB(){
		m_chatRecordsContainer.putChatRecordsToDB();
	}

	/**
	 * 得到所有某类数据。
	 * 
	 * @param dataType
	 *            数据类型。
	 * @return 此类型的所有数据。
	 */
	public BaseDataElement[] getData(int dataType) {
		return m_dataContainer.getDataByType(dataType);
	}

	/**
	 * 根据ID得到某类数据。
	 * 
	 * @param id
	 *            数据的唯一标识。
	 * @param dataType
	 *            数据类型。
	 * @return 对应数据。
	 */
	public BaseDataElement getData(String id, int dataType) {
		return m_dataContainer.getDataById(id, dataType);
	}

	/**
	 * 获取聊天记录
	 * 
	 */
	public Message[] getChatRecords(String chatOwner) {
		return m_chatRecordsContainer.getChatRecords(chatOwner);
	}

	/**
	 * 获取聊天记录
	 * 
	 */
	public Message[] getChatRecords(String chatOwner, int fromIndex, int count) {
		return m_chatRecordsContainer.getChatRecords(chatOwner, fromIndex, count);
	}

	/**
	 * 根据类型删除指定ID的数据。
	 * 
	 * @param id
	 *            要删除的数据的唯一标识。
	 * @param dataType
	 *            指定要删除的数据类型。
	 */
	public void removeData(String id, int dataType) {
		m_dataContainer.removeDataElement(id, dataType);
	}

	/**
	 * 根据类型批量删除指定ID的数据。
	 * 
	 * @param ids
	 *            要删除的数据的唯一标识s。
	 * @param dataType
	 *            指定要删除的数据类型。
	 */
	public void removeData(String[] ids, int dataType) {
		m_dataContainer.removeDataElements(ids, dataType);
	}

	/**
	 * 删除指定类型的数据。
	 * 
	 * @param dataType
	 *            数据类型。
	 */
	public void removeData(int dataType) {
		log(getClass(), "Remove Data By Type!");
		// Clearing the config type keeps the mobile number and NAV server address: both are read
		// first, then initConfig rewrites the defaults with them. That also sets config version 1
		// and replaces the user's properties with a blank one. Both entries must exist, since
		// getValue is called on them directly.
		if (dataType == 10) {
			// 如果是清空配置信息
			// 则保留手机号和NAV服务器地址
			final String phoneNo = ((ConfigElement) getData(Constants.CONFIG_USER_MOBILE,
					10)).getValue();
			final String serverAddress = ((ConfigElement) getData(
					Constants.CONFIG_NAV_SERVER_ADDRESS,
					10)).getValue();
			m_dataContainer.clearDataElements(dataType);
			initConfig(phoneNo, serverAddress);
		} else {
			m_dataContainer.clearDataElements(dataType);
		}
	}

	/**
	 * 删除所有数据。
	 */
	public void removeAllData() {
		log(getClass(), "Remove All Data!");
		// Keeps the same two config values as removeData(10), but after clearing every type and
		// the chat record cache; initConfig also replaces the user's properties with a blank one.
		final String phoneNo = ((ConfigElement) getData(Constants.CONFIG_USER_MOBILE,
				10)).getValue();
		final String serverAddress = ((ConfigElement) getData(
				Constants.CONFIG_NAV_SERVER_ADDRESS,
				10)).getValue();
		m_dataContainer.clearAll();
		m_chatRecordsContainer.clearCache();
		initConfig(phoneNo, serverAddress);
	}

	public void removeChatRecords(String chatOwner) {
		// A blank owner is ignored instead of clearing anything.
		if ((chatOwner == null) || (chatOwner.trim().length() <= 0)) {
			return;
		}
		m_chatRecordsContainer.clearChatRecords(chatOwner);
	}
	
	/**
	 * 删除所有以指定开头标题的聊天记录
	 * @param titleStarts
	 */
	public void removeAllStarts(String[] titleStarts) {
		if ( (titleStarts == null) || (titleStarts.length <= 0) ) {
			return;
		}
		m_chatRecordsContainer.removeAllStarts(titleStarts);
	}

	public int getChatRecordsRowNum(String chatOwner) {
		return m_chatRecordsContainer.getRowsNumber(chatOwner);
	}

	/**
	 * 获取指定类型数据的个数。
	 * 
	 * @param dataType
	 *            数据类型。
	 * @return 此类型的数据总数目。
	 */
	public int getDataSize(int dataType) {
		return m_dataContainer.size(dataType);
	}

	/**
	 * 手动设置某类数据的版本号。
	 * 
	 * @param dataType
	 *            数据类型。
	 * @param version
	 *            要设置的版本号。
	 */
	public void setVersion(int dataType, String version) {
		m_dataContainer.setVersion(dataType, version);
	}

	/**
	 * 保存日志信息，Module父类中的方法。
	 * 
	 * @param c
	 * @param e
	 */
	protected void log(Class c, Exception e) {
		Logger.addLog(c, e);
	}

	/**
	 * 保存日志信息，Module父类中的方法。
	 * 
	 * @param c
	 * @param s
	 */
	protected void log(Class c, String s) {
		Logger.addLog(c, s);
	}

	/**
	 * 销毁模块时调用。
	 * 
	 * @return 处理状态码，当前固定返回0。
	 */
	protected byte doDestroy() {
		return 0;
	}

	/**
	 * 设置飞信状态。 此方法不受状态约束，即任何状态都可以使用此方法。
	 * 
	 * @param eventType
	 *            事件的类型。
	 */
	public void setEventType(int eventType, Object obj) {
		// Codes 508, 601 and 600 first stop the keepalive thread and reset conversation call ids;
		// every code is then passed on to the state listeners. REQ_KEEPALIVE_TIMEOUT raises 601.
		if ((eventType == 508)
				|| (eventType == 601)
				|| (eventType == 600)) {
			stopKeepAlive();
			disableMultiConv();
		}
		m_prinofenStateEventDispatcher.notifyStateChange(eventType, obj);
	}

	private void disableMultiConv() {
		// Every conversation's call id becomes 0, which sends later messages down the call id 0
		// path in REQ_SEND_MESSAGE. Type-1 conversations with no target uri also get state 5 and a
		// closing notice and are stored again; the others are changed in place without being
		// stored.
		BaseDataElement[] bdes = getData(5);
		if (bdes != null) {
			for (int i = 0; i < bdes.length; i++) {
				Conversation conv = (Conversation) bdes[i];
				conv.setCallId(0);
				if ((conv.getType() == 1)
						&& (conv.getTargetUri() == null)) {
					conv.setState(5);
					Message msg = new Message(
							Utility.getCurrentTime(), null,
							"此多人聊天已关闭。", "系统消息", 1,
							"系统消息", "sip:-111111");
					conv.addMessage(msg, true);
					putData(conv, 5);
				}
			}
		}
	}

	protected void onUserPropertyChanged() {
		m_userPropertiesEventDispatcher.executeNotify();
	}

	void requestCountUnreadMsg() {
		// Asks the container to redispatch conversations, but only while notifications are on,
		// that is between a login step and REQ_LOGOUT.
		if (m_needDataEventNotification) {
			m_dataContainer.reDispathConv();
		}
	}

	/**
	 * 根据回调返回的结果在已发送请求池中找出原请求。
	 * 
	 * @param callId
	 *            原请求的callid。
	 * @param cseqId
	 *            原请求的cseqid。
	 * @param needRemove
	 *            找到后是否从池中移除。
	 * @return 找到的请求，或null。
	 */
	protected Request getAndRemoveSentRequest(long callId, int cseqId,
			boolean needRemove) {
		// Scans newest first and matches the callid and cseqid of each transport request's linked
		// request; entries without a linked request are skipped. Those parameters must be a Long
		// and an Integer, as doExecuteRequest stamps them. The first match is returned and, if
		// asked, removed; no match logs and returns null.
		synchronized (m_sentRequestPool) {
			for (int i = m_sentRequestPool.size() - 1; i >= 0; i--) {
				Request req = (Request) m_sentRequestPool.elementAt(i);
				if ((req != null) && (req.getLinkedRequest() != null)) {
					long reqCallId = ((Long) req.getLinkedRequest()
							.getParameter("callid")).longValue();
					int reqCseqId = ((Integer) req.getLinkedRequest()
							.getParameter("cseqid")).intValue();
					if ((reqCallId == callId) && (reqCseqId == cseqId)) {
						if (needRemove) {
							m_sentRequestPool.removeElementAt(i);
						}
						return req;
					}
				}
			}
		}

		log(getClass(), "Found no matched sent request to handle!");

		return null;
	}

	/**
	 * 开启第三次登陆信息发送过程。
	 */
	protected void startReg3(long callId, int seqId, int intervalTime) {
		// Replaces the keepalive thread with a fresh one and queues a login task for m_reg2Callid
		// with interval 0 and the given cseq. The new interval is stored afterwards and used by
		// later REQ_KEEPALIVE requests.
		stopKeepAlive();
		m_keepConvThread = new KeepAliveThread(this);
		m_keepConvThread.start();
		m_keepConvThread.insertLoginTask(m_reg2Callid, 0, seqId);
		m_reg3IntervalTime = intervalTime;
	}
	
	public void updateReg3(int i, int csqid) {
		// Cancels the pending login task by its fixed id and stores the interval the next
		// REQ_KEEPALIVE schedules with; this needs a live keepalive thread.
		m_keepConvThread.removeTask(KeepAliveThread.LOGIN_MCP_INTERVAL_TIME_ID);
		m_reg3IntervalTime = i;
	}

	/**
	 * 停止心跳线程。取消所有登陆时产生的心跳。
	 */
	public void stopKeepAlive() {
		// Afterwards m_keepConvThread is null. The insert and remove helpers below check for that,
		// and startReg3 creates a new thread.
		if (m_keepConvThread != null) {
			m_keepConvThread.stopThread();
			m_keepConvThread = null;
		}
	}

	/**
	 * 处理接收到的数据。 这些数据不是最终存储的数据，因此不能根据类型用setData方法。
	 * 
	 * @param req
	 *            接收到的请求内容，封装为Request。
	 */
	private void doHandleReceiveData(Request req) {
		Object data = req.getParameter("server_data");
		// Only raw bytes in server_data are parsed; a request without them does nothing.
		if (data != null) {
			m_mcpProtocolParser.parseMcp((byte[]) data);
		}
	}

	/**
	 * 发送HTTP请求。
	 * 
	 * @param actionType
	 *            调用的类型。
	 * @param url
	 *            http调用的地址。
	 * @param headers
	 *            额外头部。
	 * @param method
	 *            http方法。
	 * @param msgData
	 *            电文内容。
	 * @param linkedRequest
	 *            挂靠请求。
	 */
	protected void sendHttpRequest(int actionType, String url,
			Hashtable headers, String method, byte[] msgData,
			Request linkedRequest) {
		// url不应该为空。
		if ((url == null) || (url.length() == 0)) {
			// An empty url is only logged; the request is still built and queued.
			log(getClass(), "The HTTP Url to be sent to server can not be null!");
		}

		// This module is the listener, so onRequestFinshed receives the result, with the caller's
		// request linked for routing.
		Request req = new Request(Constants.REQ_SEND_HTTP, this);
		req.addParameter("uri", url);
		req.addParameter("custom_headers", headers);
		req.addParameter("method", method);
		req.addParameter("request_data", msgData);
		req.addParameter("action_type", Utility
				.intToInteger(actionType));
		req.setLinkedRequest(linkedRequest);

		m_networkModule.handleRequest(req);
	}

	/**
	 * 发送HTTP请求。
	 * 
	 * @param actionType
	 *            请求类型。
	 * @param url
	 *            http调用的地址。
	 * @param headers
	 *            http头部内容，key和value都是String对象。
	 * @param method
	 *            http方法。
	 * @param serverMsg
	 *            电文内容。
	 * @param linkedRequest
	 *            挂靠请求。
	 */
	protected void sendHttpRequest(int actionType, String url,
			Hashtable headers, String method, String serverMsg,
			Request linkedRequest) {
		byte[] msgData = null;
		// A null body sends no data, and an encoding failure is logged and also sends no data.
		if (serverMsg != null) {
			try {
				msgData = serverMsg.getBytes("UTF-8");
			} catch (Exception ex) {
				log(getClass(), ex);
			}
		}
		sendHttpRequest(actionType, url, headers, method, msgData,
				linkedRequest);
	}

	/**
	 * 向网络模块发送mcp协议的请求。
	 * 
	 * @param mcpMessage
	 *            已打包好的mcp请求。
	 * @param linkedRequest
	 *            挂靠请求。
	 * @param needCallBack
	 *            请求完成后，是否需要回调（在CoreModule中实现 RequestListener接口）。
	 */
	protected void sendMcpRequest(byte[] mcpMessage, Request linkedRequest,
			boolean needCallBack) {
		try {
			// Without a callback the transport request has no listener. It is still added to the
			// sent pool before being queued, so a reply can be matched by the linked request's
			// callid and cseqid. Errors, unlike exceptions, thrown while queuing are logged and
			// swallowed.
			Request req = new Request(Constants.REQ_SEND_MAP,
					needCallBack ? this : null);
			req.setLinkedRequest(linkedRequest);

			if (mcpMessage != null) {
				try {
					req.addParameter("request_data", mcpMessage);
				} catch (Exception ex) {
					log(getClass(), ex);
				}
			}
			addSentRequest(req);
			m_networkModule.handleRequest(req);
		} catch (Error err) {
			log(getClass(), err.toString());
		}
	}

	/**
	 * 添加一个已经发送的请求
	 * 
	 * @param req
	 */
	protected void addSentRequest(final Request req) {
		synchronized (m_sentRequestPool) {
			m_sentRequestPool.addElement(req);
		}
	}

	private void clearSentRequest() {
		synchronized (m_sentRequestPool) {
			m_sentRequestPool.removeAllElements();
		}
	}

	/**
	 * 获取指定ID的配置的值。
	 * 
	 * @param key
	 *            要获取的配置的ID。
	 * @return 指定配置的值，或关键字对应的配置不存等情况下返回一个空白字符串。
	 */
	public String getConfig(String key) {
		ConfigElement ce = (ConfigElement) getData(key, 10);
		return ((ce == null) ? "" : ce.getValue());
	}

	/**
	 * 获取当前的SSIC。
	 * 
	 * @return 目前SSIC的值。
	 */
	public String getSsic() {
		return getUserProperties().getSsic();
	}

	/**
	 * 获得Pragma的头部数据。
	 * 
	 * @param needNew
	 *            是否需要生成新的后缀。
	 * @return Pragma的头部值。
	 */
	public String getPragma(boolean needNew) {
		// The value is the fixed prefix, then the user's mobile number, then the suffix. The
		// suffix stays 0 until a call with needNew sets it to the current time in milliseconds,
		// and later calls without needNew reuse it. With mobile M and suffix 1000, the result is
		// the prefix followed by M and 1000.
		StringBuffer sb = new StringBuffer(16);
		if (needNew) {
			m_pragmaSuffix = System.currentTimeMillis();
		}

		sb.append("xz4BBcV");
		sb.append(getUserProperties().getMobileNumber());
		sb.append(m_pragmaSuffix);

		return sb.toString();
	}

	/**
	 * 添加发送会话心跳的任务
	 * 
	 * @param conversation
	 */
	protected void insertConvKeepAliveTask(Conversation conversation) {
		// Does nothing after stopKeepAlive. The task is keyed by the conversation's call id, which
		// removeConvKeepAliveTask uses to cancel it.
		if (m_keepConvThread != null)
			m_keepConvThread.insertConvTask(conversation.getCallId(),
					conversation.getX(), conversation);
	}

	/**
	 * 添加SSIC定时更新任务
	 * 
	 * @param ssic
	 */
	protected void insertSSICKeepAliveTask(String ssic) {
		// Calls made before startSSICUpdating, and null or blank SSIC values, are ignored.
		if (ssicUpdating) {
			if (m_keepConvThread != null && ssic != null
					&& ssic.trim().length() > 0)
				m_keepConvThread.insertSSICTask(ssic);
		}
	}

	/**
	 * 删除发送会话心跳的任务
	 * 
	 * @param callID
	 */
	protected void removeConvKeepAliveTask(long callID) {
		if (m_keepConvThread != null)
			m_keepConvThread.removeTask(callID);
	}

	/**
	 * 调用模型的启动接收消息线程的方法
	 */
	protected void startHttpReceiveThread() {
		Request startHttp = new Request(Constants.REQ_START_HTTP_RECEIVE_THREAD, null);
		m_networkModule.handleRequest(startHttp);
	}

	/**
	 * 添加一个在线状态订阅的请求.
	 * 
	 * @param c
	 *            Contact对象
	 */
	void insertPresence(final Contact c) {
		// Contacts without an id are not queued. Vector.contains uses equals, so an equal contact
		// already waiting is not added twice; notifyAll wakes the presence thread in either case.
		if ((c == null) || (c.getId() == null)) {
			return;
		}
		synchronized (m_mcpPresencePool) {
			// 将此请求放入请求池中
			if (!m_mcpPresencePool.contains(c)) {
				m_mcpPresencePool.addElement(c);
			}
			m_mcpPresencePool.notifyAll();
		}
	}

	/**
	 * 删除一个在线状态订阅的请求.
	 * 
	 * @param userID
	 *            联系人标识
	 */
	void delPresence(String userID) {
		if (userID == null || userID.trim().length() <= 0)
			return;

		synchronized (m_mcpPresencePool) {
			// Removes only the first queued contact whose trimmed id equals the trimmed argument,
			// then stops.
			for (int i = 0, presenceSize = m_mcpPresencePool.size(); i < presenceSize; i++) {
				final Object temp = m_mcpPresencePool.elementAt(i);
				if (temp != null
						&& ((Contact) temp).getId().trim().equals(
								userID.trim())) {
					m_mcpPresencePool.removeElementAt(i);
					break;
				}
			}
		}
	}

	void addRecentContact(final Contact c) {
		// Keeps at most 20 recent contacts, oldest first. A contact already listed moves to the
		// end; when 20 are held, the one at index 0 is dropped and leaves the recent group. The
		// added contact gets the current time as its index plus the recent group, both changed
		// contacts are stored if they have ids, and the list is saved to config. initRecentContact
		// must run first.
		if (c != null) {
			Contact c1 = null;
			if (m_recentContacts.contains(c)) {
				m_recentContacts.removeElement(c);
			}
			if (m_recentContacts.size() >= 20) {
				c1 = (Contact) m_recentContacts.elementAt(0);
				c1.removeLocalGroupId(Constants.GROUP_RECENTLY);
				m_recentContacts.removeElementAt(0);
			}
			m_recentContacts.addElement(c);
			c.setRecentContactIndex(System.currentTimeMillis());
			c.addLocalGroupId(Constants.GROUP_RECENTLY);
			if (c.getId() != null) {
				putData(c, 0);
			}
			if (c1 != null && c1.getId() != null) {
				putData(c1, 0);
			}
			saveRecentContact();
		}
	}

	public void initRecentContact() {
		log(getClass(), "begin init recent contacts~~");
		// Runs once, because later calls find the list already created. The saved value is ids
		// each followed by ';'. For "a;b;" the loop reads "a" (end 1), then "b" (end 3), and stops
		// once start reaches 3, the last index. Ids that no longer resolve, are blocked or have
		// contact type 2 are dropped, and the config is saved again if any were.
		if (m_recentContacts == null) {
			m_recentContacts = new Vector(20);
			ConfigElement contacts = (ConfigElement) getData(
					Constants.CONFIG_RECENT_CONTACT, 10);
			if (contacts != null) {
				final String s = contacts.getValue();
				boolean isChange = false;
				if (s != null && s.length() > 0) {
					int start = -1, end = 0;
					final Vector cs = new Vector(20);
					while ((start < (s.length() - 1)) && (end < s.length() - 1)) {
						end = s.indexOf(";", start + 1);
						final String temp = s.substring(start + 1, end);

						final Contact c = (Contact) getData(temp, 0);
						if (c == null || c.isBlocked()
								|| (c.getContactType() == 2)) {
							isChange = true;
						} else {
							m_recentContacts.addElement(c);
							c.setRecentContactIndex((byte) (m_recentContacts
									.size() - 1));
							c.addLocalGroupId(Constants.GROUP_RECENTLY);
							cs.addElement(c);
						}
						start = end;
					}
					final Contact[] data = new Contact[cs.size()];
					cs.copyInto(data);
					if (data != null && data.length > 0) {
						putData(data, 0);
					}
				}
				if (isChange) {
					saveRecentContact();
				}
			}
		}
		log(getClass(), "end init recent contacts~~");
	}

	public void removeRecentContact(final Contact c) {
		if (c != null) {
			m_recentContacts.removeElement(c);
			c.removeLocalGroupId(Constants.GROUP_RECENTLY);
			if (c.getId() != null) {
				putData(c, 0);
			}
			saveRecentContact();
		}
	}

	/**
	 * Each recent contact's id, or its uri when it has no id, is written followed by ';' in list
	 * order; an empty list stores "".
	 */
	private void saveRecentContact() {
		final StringBuffer temp = new StringBuffer("");
		if (m_recentContacts.size() != 0) {
			for (int i = 0; i < m_recentContacts.size(); i++) {
				if (((Contact) m_recentContacts.elementAt(i)).getId() != null) {
					temp.append(((Contact) m_recentContacts.elementAt(i))
							.getId());
				} else {
					temp.append(((Contact) m_recentContacts.elementAt(i))
							.getUri());
				}
				temp.append(';');
			}
		}
		ConfigElement cfe = new ConfigElement(
				Constants.CONFIG_RECENT_CONTACT, temp.toString());
		putData(cfe, 10);
	}

	private void clearRecentContact() {
		// Every contact leaves the recent group and is stored, then the list is emptied and an
		// empty config value saved.
		final Contact[] contacts = new Contact[m_recentContacts.size()];
		m_recentContacts.copyInto(contacts);
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].removeLocalGroupId(Constants.GROUP_RECENTLY);
		}
		m_recentContacts.removeAllElements();
		ConfigElement cfe = new ConfigElement(
				Constants.CONFIG_RECENT_CONTACT, "");
		if (contacts != null && contacts.length > 0) {
			putData(contacts, 0);
		}
		putData(cfe, 10);
	}

	/**
	 * 按配置记录聊天消息。
	 * 
	 * @param conversation
	 * @param aMsg
	 */
	void chatLogic(final Conversation conversation, final Message aMsg) {
		/**
		 * 获取配置中是否记录聊天消息标识
		 */
		boolean recordChat;
		// Recording is on only when the config value is exactly "true", which initConfig sets by
		// default.
		ConfigElement ce = ((ConfigElement) getData(Constants.CONFIG_CHAT_RECORD,
								10));
		if (ce != null && ce.getValue().equals("true")) {
			recordChat = true;
		} else {
			recordChat = false;
		}

		/**
		 * 记录聊天记录
		 */
		if (recordChat) {
			int conversationType = conversation.getType();
			String selfUri = m_userProperties.getId();
			String[] uris = conversation.getAllUserID();

			// For one-to-one and multi-person types, the message is recorded once under each
			// participant id other than the user's own. Cluster types 2 and 5 record it once under
			// the cluster uri unless the message type is 5. Type 10 records it under the fixed uri
			// also used for system notices.
			if (uris != null
					&& uris.length >  0 
					&& (conversationType == 7
					|| conversationType == 7
					|| conversationType == 1
					|| conversationType == 3
					|| conversationType == 8
					|| conversationType == 9
					|| conversationType == 6)) {
				for (int i = 0; i < uris.length; i++) {
					if (uris[i] != null && uris[i].trim().length() > 0
							&& !(uris[i].equals(selfUri))) {
						m_chatRecordsContainer.putChatRecord(
								aMsg,
								Utility.getChatDataType(0, uris[i]));
					}
				}
			} else if ((conversationType == 2 
					|| conversationType == 5)
					&& aMsg.getType() != 5) {
				m_chatRecordsContainer.putChatRecord(aMsg, 
						Utility.getChatDataType(2, 
								conversation.getTargetUri())); 
			}
			if (conversationType == 10)
			{
				m_chatRecordsContainer.putChatRecord(aMsg, Utility.getChatDataType(0, 
											"sip:-111111"));
			}
			
		}
	}

	/**
	 * 启动核心模块，启动线程和一些必要的变量的设定。
	 * </p>
	 * 本方法只能调用一次，设置完DataStorageAgent后，方可进行获取数据的调用。
	 * 
	 * @param clientType
	 *            客户终端的类型。
	 * @param dsa
	 *            数据存储的处理接口。
	 * @param httpAgents
	 *            HTTP连接对象。
	 * @param mapAgents
	 *            MCP协议连接对象。
	 */
	public synchronized void start(final String phoneNo,
			final String IMEI,
			final String serverAddress, final String clientType,
			final String platform, final String clientVersion,
			final DataStorageAgent dsa,
			final ConnectionAgent[] httpAgents,
			final ConnectionAgent[] mapAgents) {
		// Only the first call that completes takes effect. Being synchronized, two callers cannot
		// both pass this check.
		if (m_hasStarted) {
			// 忽略重新启动
			return;
		}
		m_clientPlatform = platform;
		m_clientVersion = clientVersion;
		setClientType(clientType);

		m_mobileIMEI = IMEI;

		setDataStorageAgent(dsa);

		// The storage agent must be set before the config version is read. A null version returns
		// without starting anything and leaves m_hasStarted false, so a later call can try again.
		// Version "0" means an empty store, which gets the defaults.
		String configVersion = getDataVersion(10);

		if (configVersion == null) {
			log(getClass(), "configVersion should not be NULL");
			return;
		}

		// 初始化配置信息
		if (configVersion.equals("0")) {
			initConfig(phoneNo, serverAddress);
		}

		m_networkModule.setConnectionThreads(mapAgents, httpAgents);

		startCoreThread();

		// Stored user properties are reused with their state reset to 0; when none are stored, a
		// blank one is created and stored. When initConfig ran above it has already stored one, so
		// that one is read back here.
		BaseDataElement[] bdes = getData(9);
		if (bdes != null) {
			m_userProperties = (UserProperties) bdes[0];
			m_userProperties.setState(0);
		} else {
			m_userProperties = new UserProperties("");
			putData(m_userProperties, 9);
		}
		m_hasStarted = true;
	}

	/**
	 * 初始化配置信息
	 * 
	 * @param phoneNo 手机号码
	 * @param serverAddress 服务器地址
	 */
	private void initConfig(final String phoneNo, final String serverAddress) {
		// Writes the six default config entries: the three NAV versions as -1, the mobile number,
		// the NAV server address and chat recording on. It then sets config version 1 and stores a
		// blank user properties object as type 9.
		ConfigElement[] configs = new ConfigElement[] {
				new ConfigElement(
						Constants.CONFIG_NAV_SERVERS_VERSION, "-1"),
				new ConfigElement(
						Constants.CONFIG_NAV_SERVICE_NO_VERSION, "-1"),
				new ConfigElement(
						Constants.CONFIG_NAV_PARAMETERS_VERSION, "-1"),
				new ConfigElement(
						Constants.CONFIG_USER_MOBILE, phoneNo),
				new ConfigElement(
						Constants.CONFIG_NAV_SERVER_ADDRESS, serverAddress),
				new ConfigElement(
						Constants.CONFIG_CHAT_RECORD, "true") };
		putData(configs, 10);
		setVersion(10, "1");
		m_userProperties = new UserProperties("");
		putData(m_userProperties, 9);
	}

	/**
	 * 发送消息
	 * @param request
	 * @param conversation
	 * @param callID
	 * @param cseqID
	 * @param sid
	 * @return
	 */
	private byte[] sendMessage(Request request, Conversation conversation, long callID, int cseqID, String sid)
	{
		// The channel is picked by conversation type. Types 1 and 2 go through conversationState,
		// which may return an MCP message for the caller to send. Type 3 sends an SMS, 5 a cluster
		// SMS, 6 one SMS per participant and 7 an offline message, each executed at once as its
		// own request, so null is returned. Other types send nothing.
		int type = conversation.getType();
		String target = conversation.getTargetUri();
		byte[] message = null;
		String messageContent = (String) request.getParameter("msg content");

		switch (type) {
		case 1:
		case 2:
			message = conversationState(messageContent, conversation, callID, cseqID, sid);
			break;
		case 3: {
			final Request sendSmsRequest = new Request(Constants.REQ_SEND_PRINOFEN_SMS, this);
			sendSmsRequest.addParameter("msg content", messageContent);
			sendSmsRequest.addParameter("uri", target);
			doExecuteRequest(sendSmsRequest);
			log(getClass(), "fetiong sms targetUri = " + target);
			break;
		}
		case 5: {
			final Request sendClusterSmsRequest = new Request(Constants.REQ_SEND_PRINOFEN_SMS, this);
			sendClusterSmsRequest.addParameter("msg content", messageContent);
			sendClusterSmsRequest.addParameter("uri", target);
			sendClusterSmsRequest.addParameter("cluster sms", Boolean.TRUE);
			doExecuteRequest(sendClusterSmsRequest);
			break;
		}
		case 6: {
			// Each per-participant SMS carries the conversation id as conversation_atds and that
			// participant as uri.
			final String[] contacts = conversation.getAllParticipant();
			for (int i = 0; i < contacts.length; i++) {
				final Request smsRequest = new Request(Constants.REQ_SEND_PRINOFEN_SMS, this);
				smsRequest.addParameter("conversation_atds", conversation
						.getId());
				smsRequest.addParameter("msg content", messageContent);
				smsRequest.addParameter("uri", contacts[i]);
				doExecuteRequest(smsRequest);
			}
			break;
		}
		case 7: {
			final Request sendOffLineMsgRequest = new Request(Constants.REQ_SEND_OFFLINE_MESSAGE, this);
			sendOffLineMsgRequest.addParameter("msg content",
					messageContent);
			sendOffLineMsgRequest.addParameter("uri", target);
			doExecuteRequest(sendOffLineMsgRequest);
			log(getClass(), "offline message targetUri = " + target);
			break;
		}
		}
		
		return message;
	}

	/**
	 * 根据当前会话状态发送消息或发起会话邀请
	 * @param messageContent
	 * @param conversation
	 * @param callID
	 * @param cseqID
	 * @param sid
	 * @return
	 */
	private byte[] conversationState(String messageContent, Conversation conversation, long callID, int cseqID , String sid )
	{
		int state = conversation.getState();
		String target = conversation.getTargetUri();
		byte[] message = null;
		
		// State 0 builds an invite for all participants, queues the text and moves to state 2.
		// State 1 sends the text as a normal message with the conversation's own cseq id, and
		// state 2 only queues it. States other than these and 4 do nothing.
		switch (state) {
		case 0: {
			final String[] uris = conversation.getAllParticipant();
			message = m_mcpProtocolWrapper.SVC_InviteUAC_V4(callID,
					cseqID, sid, uris, Utility.getConversationSupports(1));
			conversation.addPendingMsg(messageContent);
			conversation.setState(2);
			break;
		}
		case 1: {
			final Request sendNormalRequest = new Request(Constants.REQ_SEND_NORMAL_MESSAGE, this);
			sendNormalRequest.addParameter("callid", new Long(callID));
			sendNormalRequest.addParameter("cseqid", new Integer(
					conversation.getCseqId()));
			sendNormalRequest.addParameter("msg content",
					messageContent);
			sendNormalRequest.addParameter("uri", target);
			doExecuteRequest(sendNormalRequest);
			break;
		}
		case 2:
			conversation.addPendingMsg(messageContent);
			break;
		case 4:
			// A failed cluster conversation (type 2) queues the text and reopens the cluster
			// conversation, which invites again because its state is 4. Other failed conversations
			// with a target get a new call id and cseq 1, and the invite is built with these
			// instead of the request's ids.
			if (conversation.getType() == 2) {
				final Request createClusterSession = new Request(Constants.REQ_OPEN_CLUSTER_CONVERSATION, this);
				createClusterSession.addParameter("cluster_uri",
						conversation.getTargetUri());
				conversation.addPendingMsg(messageContent);
				doExecuteRequest(createClusterSession);
				break;
			} else {
				if (conversation.getTargetUri() != null) {
					final String[] uris = conversation.getAllParticipant();
					conversation.setCallId(nextCallId());
					
					conversation.setCseqId(1);
					message = m_mcpProtocolWrapper.SVC_InviteUAC_V4(conversation.getCallId(),
							conversation.getCseqId(), sid, uris, Utility
									.getConversationSupports(1));
					conversation.addPendingMsg(messageContent);
					conversation.setState(2);
				}
			}
			break;
		}
		
		return message;
	}

	/**
	 * 设置TraceLog
	 * 
	 * @param fid
	 *            用户Sip URI
	 * @param tid
	 *            用户Sip URI
	 * @param type
	 *            查询类型
	 * @param value
	 *            值
	 * @param memo
	 *            备注
	 */
	public void setTraceLog(String fid, String tid, int type,
			int value, String memo) {
		// Null or blank ids are ignored.
		if (fid != null && fid.trim().length() > 0 && tid != null
				&& tid.trim().length() > 0) {
			TraceLog.setValue(fid, tid, type, value, memo);
		}
	}

	public String getM_clientPlatform() {
		return m_clientPlatform;
	}

	public void refreshData(int dataType) {
		m_dataContainer.refreshData(dataType);
	}

	public String getM_clientVersion() {
		return m_clientVersion;
	}

	private void setClientType(String m_clientType) {
		this.m_clientType = m_clientType;
	}

	public String getClientType() {
		return m_clientType;
	}

	public void closeDB() {
		m_dataContainer.close();
	}
	
	public void setIMEI(String imei){
		m_mobileIMEI = imei;
	}
	
}
