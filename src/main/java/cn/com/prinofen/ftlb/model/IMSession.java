/*
 * Holds one conversation's state: its type, call id and sequence number, members, message history,
 * unread count, IVR member table and a keep-alive thread. Messages go through addMessage, which
 * builds an IMMessage, appends it to a bounded history and to a save buffer, notifies LogicSet
 * listeners and, when chat recording is on, passes the messages to LogicSet for storage, either
 * per member contact or per cluster. setSessionState drives a keep-alive loop that sends a server
 * action while the session stays valid and its expiry time has passed. Member names are kept in a
 * Hashtable keyed by URI, next to a Vector of Contact objects. getAttendersName turns these into a
 * title that depends on the session type, and the DataContainer it reads for groups is static, so
 * every session shares it.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.DataContainer;
import cn.com.prinofen.ftlb.core.LogicSet;
import cn.com.prinofen.ftlb.core.comm.SysVariable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Session会话
 */
public class IMSession extends BaseDataElement {
	/**
	 * 会话类型：普通聊天
	 */
	public static final byte IM_1V1 = 1;

	/**
	 * 会话类型：普通多方聊天
	 */
	public static final byte IM_MULTI = 4;

	/**
	 * 会话类型:群组即时聊天
	 */
	public static final byte IM_PGGroup = 7;

	/**
	 * 会话类型:IVR
	 */
	public static final byte IM_IVR = 6;

	/**
	 * 首次创建，或者又被关闭状态
	 */
	public static final byte IM_STATE_UN_INIT = 0;

	/**
	 * 会话的有效状态
	 */
	public static final byte IM_STATE_VALID = 1;

	/**
	 * 会话的非有效状态,但未关闭，可再唤醒
	 */
	public static final byte IM_STATE_INVALID = 2;

	/**
	 * Has the same value as IM_PRINOFEN_SMS, so comparisons on m_imType cannot tell the two apart.
	 * getAttendersName handles both in the IM_PRINOFEN_SMS case.
	 */
	public static final byte IM_CLUSTER_SMS = 2;

	/**
	 * MESSAGE_ values go with m_sendMessageType (default MESSAGE_NORMAL), while IM_ values go with
	 * m_imType; 11 is also IM_ADD_TO_CLUSTER, so compare this only against the send type.
	 */
	public static final byte MESSAGE_SMS = 11;

	/**
	 * Default of clusterImsType; it has the same value 1 as IM_1V1.
	 */
	public static final byte IM_CLUSTER_MSG = 1;

	/**
	 * 添加好友消息
	 */
	public static final byte IM_ADDBUDDY_MSG = 10;

	/**
	 * 邀请加入群消息
	 */
	public static final byte IM_ADD_TO_CLUSTER = 11;

	/**
	 * 普通消息
	 */
	public static final byte MESSAGE_NORMAL = 10;

	/**
	 * Same value 12 as IM_INVALID, so keep it to the send-type field.
	 */
	public static final byte MESSAGE_API_SMS = 12;

	public static final byte MESSAGE_API_SMS_FOR_CONTACTS = 13;

	/**
	 * 短信群发
	 */
	public static final byte IM_PRINOFEN_SMS = 2;

	/**
	 * 多人短信
	 */
	public static final byte IM_MULTI_SMS = 8;

	/**
	 * 使用API发送的短信
	 */
	public static final byte IM_API_SMS = 3;

	/**
	 * 不合法的会话,可以显示历史消息,不可进行任何操作
	 */
	public static final byte IM_INVALID = 12;

	/**
	 * IVR_STATE_ values are stored in m_IVRState; getIvrSessionState reports true only for
	 * IVR_STATE_ACCEPTED (1).
	 */
	public static final byte IVR_STATE_WAITING = 0;

	public static final byte IVR_STATE_ACCEPTED = 1;

	public static final byte IVR_STATE_START = 2;

	public static final byte IVR_STATE_OVER = 3;

	public static final byte IVR_STATE_RECEIVE = 4;

	/**
	 * 发送呼叫请求，等待对方接受超时
	 */
	public static final byte IVR_STATE_SENDER_TIMEOUT = 5;

	/**
	 * 发送呼叫请求，发送方取消
	 */
	public static final byte IVR_STATE_SENDER_CANCEL = 6;

	/**
	 * IVR_REQ_ values 0 to 4 line up with the entries of IVR_STATUS by index.
	 */
	public static final byte IVR_REQ_PENDING = 0;

	public static final byte IVR_REQ_ACCEPTED = 1;

	public static final byte IVR_REQ_REJECTED = 2;

	/**
	 * 无返回超时
	 */
	public static final byte IVR_REQ_TIMEOUT = 3;

	/**
	 * 主动取消
	 */
	public static final byte IVR_REQ_CANCEL = 4;

	/**
	 * 邀请参与者的个数限制
	 */
	public static byte ivr_max_attenders;

	/**
	 * 批量短信群发中的接受人数的个数限制
	 */
	public static byte batch_sms_max_receivers;

	/**
	 * IVR成员信息数组的第二维长度
	 */
	public static final byte IVR_INFO_LENGHT = 5;

	/**
	 * 超时时间 60 秒
	 */
	public static final byte IVR_TIMEOUT = 60;

	/**
	 * 2秒
	 */
	public static final byte IVR_SLEEP_TIME = 2;

	/**
	 * 新消息计数
	 */
	public static int msgCountAll = 0;

	/**
	 * Both log overloads forward to Logger; the anonymous keep-alive thread calls them as well.
	 */
	protected void log(Class c, Exception e) {
		Logger.log(c, e);
	}

	protected void log(Class c, String s) {
		Logger.log(c, s);
	}

	/**
	 * 允许的最大参与者数量
	 */
	public static int IM_MAX_ATTENDERS = 32;

	private String m_resourceUri;
	/**
	 * Static, so one container is shared by every session and setDataContainer on any instance
	 * changes it for all.
	 */
	private static DataContainer m_dc = null;
	private String m_targetUri;
	private String m_senderUri;
	/**
	 * Counts messages added since the save buffer was last emptied; separate from m_newMsgCount,
	 * the unread counter.
	 */
	private int newMessageCount;
	/**
	 * History cap: doClearMessageContainer drops the oldest entry once the history exceeds 50, and
	 * getMessageCount never reports more than 50.
	 */
	private final int MAXMESSAGECOUNT = 50;
	private final int DELETECOUNT = 10;
	/**
	 * 会话的历史消息池
	 */
	Vector m_messageContainer = new Vector();

	/**
	 * 会话的消息缓冲池,用于保存聊天记录
	 */
	Vector m_messagePoolBuffer = new Vector();

	/**
	 * 会话界面焦点内容序号
	 */
	public int m_focusTextRange = -1;

	/**
	 * 唯一标识,由创建时间生成
	 */
	private String m_key = new String();
	/**
	 * Call id and sequence number are sent with each keep-alive action built in setSessionState.
	 */
	private long m_callID;
	private int m_seqNum = 1;
	/**
	 * setSessionState copies the old state here before each change, so this holds the state before
	 * the latest transition.
	 */
	private byte m_preSessionState = IM_STATE_UN_INIT;
	private byte m_sessionState = IM_STATE_UN_INIT;
	/**
	 * 是否为离线会话
	 */
	private boolean m_isOfflineSession = false;
	/**
	 * 会话类型
	 */
	private byte m_imType;

	private byte m_sendMessageType = IMSession.MESSAGE_NORMAL;
	/**
	 * Unread count: addMessage raises it for messages not yet marked as fetched unless this
	 * session is SysVariable.currentIMS, in which case it is reset to 0; cleanMessageContainer
	 * also resets it.
	 */
	private int m_newMsgCount = 0;

	/**
	 * 用于排序的会话排序号
	 */
	private int sortNo = -1;
	/**
	 * 记录成员表<uri,name>
	 */
	private Hashtable m_attenders = new Hashtable();

	/**
	 * 记录群成员的联系人对象
	 */
	private Vector m_attendersContacts = new Vector();

	/**
	 * 添加好友消息,申请好友参数类
	 */
	private Hashtable addBuddyMsgParams = new Hashtable();

	/**
	 * 保存在会话成功状态前的文字发送消息。
	 */
	private Vector m_pendingMsg = new Vector();

	/**
	 * 会话的过期时间
	 */
	private long m_expiresTime = 1;
	/**
	 * 查看时候已经判断对方是否支持发送语音
	 */
	private boolean m_isLookOverVoiceClip = false;
	/**
	 * 目标对话是否支持语音片段
	 */
	private boolean m_isSupportVoiceClip = false;
	/**
	 * 目标最大支持大小
	 */
	private int m_targetMaxSize = 0;
	private String m_targetTypeList = null;
	/**
	 * 是否隐藏会话,隐藏时新消息不通知会话变化
	 * */
	private boolean m_isHide = false;

	private boolean m_isNeverInvite = true;

	/**
	 * 是否正在邀请，避免重复邀请
	 */
	private boolean m_inviting = false;

	private byte clusterImsType = IM_CLUSTER_MSG;

	/**
	 * 会话是否有效
	 */
	private boolean isValid = true;

	private String m_transSmsContent;

	public boolean isIvrStarted = false;
	private String inviteJoinClusterTip;

	private boolean isFront;

	/**
	 * Builds an IVR session with no call id or target; the key and creation time both come from
	 * the current clock, and this constructor has no pause after taking the key.
	 */
	public IMSession(byte ivrState, boolean isIVRSender) {
		m_imType = IM_IVR;
		m_IVRState = ivrState;
		m_isIVRSender = isIVRSender;
		createedTime = System.currentTimeMillis();
		m_key = String.valueOf(System.currentTimeMillis());

	}

	/**
	 * PGGroup sessions start hidden, so addMessage skips the per-session listener call for them
	 * until setIsHide(false).
	 */
	public IMSession(long callId, int seqNum, String targetUri, String senderUri, byte imType) {
		m_callID = callId;
		m_seqNum = seqNum;
		m_targetUri = targetUri;
		m_senderUri = senderUri;
		m_imType = imType;
		if (m_imType == IM_PGGroup) {
			m_isHide = true;
		}
		createedTime = System.currentTimeMillis();
		// 加个锁 防止程序很快的把key值复制
		synchronized (m_key) {
			m_key = String.valueOf(System.currentTimeMillis());
		}
		// 间隔50毫秒,避免两个会话生成相同的key
		try {
			// Blocks the caller for every session built this way; on interrupt the exception is
			// printed and the constructor returns without the full gap.
			Thread.sleep(50);
		} catch (Exception e) {
			System.out.println("IMSession Thread.sleep(200); Exception :" + e.toString());
		}
	}

	/**
	 * 获取IMSession的KEY
	 */
	@Override
	public String getId() {
		// The key is the creation time in milliseconds as a decimal string; setImType leaves it
		// unchanged even though it refreshes createedTime.
		return m_key;
	}

	private long createedTime;

	public long getCreateedTime() {
		return createedTime;
	}

	public void setCallId(long callId) {
		m_callID = callId;
	}

	public void setCseqId(int cseqId) {
		m_seqNum = cseqId;
	}

	public long getCallId() {
		return m_callID;
	}

	public int getCseqId() {
		return m_seqNum;
	}

	/**
	 * Increments by one with no overflow check, so past Integer.MAX_VALUE the sequence number
	 * turns negative.
	 */
	public void autoAddCseqId() {
		m_seqNum++;
	}

	/**
	 * With the nickname setting off, the user's own URI is labelled "我" in 1v1, multi and group
	 * sessions, while every other type always uses the contact's show name. The time is kept in
	 * every non-1v1 session and in 1v1 only when the show-time setting is on. A null contact gives
	 * an empty label.
	 */
	private synchronized IMMessage buildAMessage(String time, Contact contactor, String message, int type) {
		boolean showNameBoolean =
			LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_CONVERSATION_SHOW_NICKNAME);
		String showName = "";
		if (contactor != null) {
			if (showNameBoolean || getImType() != IM_1V1 && getImType() != IM_MULTI && getImType() != IM_PGGroup) {
				showName = contactor.getShowName();
			} else {
				if (contactor.getUri().equals(
					LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI))) {
					showName = "我";
				} else {
					showName = contactor.getShowName();
				}
			}

		}

		boolean showTime = LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_CONVERSATION_SHOW_TIME);
		String s;
		if (showTime || getImType() != IM_1V1) {
			s = time;
		} else {
			s = "";
		}
		return new IMMessage(s, contactor, message, showName, type);
	}

	/**
	 * Removes at most one entry per call, so the history stays at 50 only because addMessage calls
	 * it after each single append; example: 51 entries become 50, while 50 stay 50.
	 */
	private synchronized void doClearMessageContainer() {
		if (m_messageContainer.size() <= MAXMESSAGECOUNT) {
			return;
		}
		m_messageContainer.removeElementAt(0);
	}

	public synchronized void addMessage(String time, Contact contactor, String message, int type) {
		addMessage(time, contactor, message, type, true, true);
	}

	public synchronized void addMessage(String time, Contact contactor, String message, int type, boolean isCount,
		boolean isRecord) {
		IMMessage imm = buildAMessage(time, contactor, message, type);
		// chatTime comes from the clock, independent of the display time string passed in.
		imm.setChatTime(System.currentTimeMillis());
		// The same object goes to the history and to the save buffer; trimming only touches the
		// history.
		m_messageContainer.addElement(imm);
		m_messagePoolBuffer.addElement(imm);
		doClearMessageContainer();
		newMessageCount++;
		// Hidden sessions skip only this call; the message-level notification below still fires.
		if (!m_isHide) {
			LogicSet.getLogicSet().notifyPlatformDataListener(7, 213, this);
		}

		LogicSet.getLogicSet().notifyPlatformDataListener(30, 253, imm);

		// Recording runs when this call has just raised the counter to 1; the one-slot array is
		// filled from the buffer newest first.
		if (newMessageCount == 1 && LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_RECORD_CHATS)) {
			// 保存聊天记录
			IMMessage[] messages = new IMMessage[1];
			for (int i = m_messagePoolBuffer.size() - 1, j = 0; i >= 0; i--, j++) {
				messages[j] = (IMMessage) m_messagePoolBuffer.elementAt(i);

			}
			String selfUri = LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI);
			// Per-contact types store a copy under each member other than the user, using the chat
			// data type Utility derives from that contact. Type 5 messages are left out, contacts
			// without a user ID are skipped, and isRecord false stores nothing.
			if (m_imType == IMSession.IM_1V1 || (m_imType == IMSession.IM_CLUSTER_SMS)
				|| (m_imType == IMSession.IM_ADDBUDDY_MSG) || (m_imType == IMSession.IM_ADD_TO_CLUSTER)
				|| (m_imType == IMSession.IM_MULTI) || (m_imType == IMSession.IM_MULTI_SMS)) {

				for (int i = 0; i < m_attendersContacts.size(); i++) {
					if (isRecord && m_attendersContacts.elementAt(i) != null
						&& !((Contact) m_attendersContacts.elementAt(i)).getUri().equals(selfUri)) {
						Vector v = new Vector();
						for (int j = 0; j < messages.length; j++) {
							if (messages[j] != null && messages[j].getType() != 5) {
								v.addElement(messages[j]);
							}
						}
						int size = v.size();
						if (size > 0) {
							IMMessage[] tempMessages = new IMMessage[size];
							for (int j = 0; j < size; j++) {
								tempMessages[j] = (IMMessage) v.elementAt(j);
							}
							if (((Contact) m_attendersContacts.elementAt(i)).getUserID() != null) {
								LogicSet.getLogicSet().addDataElements(tempMessages,
									Utility.getChatDataType((Contact) m_attendersContacts.elementAt(i)));
							}
						}
					}
				}
			} else if (m_imType == IMSession.IM_PGGroup) {
				// Group sessions store once, under the cluster found by target URI with lookup
				// type 3, leaving out type 15 messages; a missing cluster stores nothing.
				Cluster target = (Cluster) LogicSet.getLogicSet()
					.getBaseDataElement(m_targetUri, 3);
				if (isRecord && target != null) {
					Vector v = new Vector();
					for (int i = 0; i < messages.length; i++) {
						if (messages[i].getType() != 15) {

							v.addElement(messages[i]);
						}
					}
					int size = v.size();
					if (size > 0) {
						IMMessage[] tempMessages = new IMMessage[size];
						for (int i = 0; i < size; i++) {
							tempMessages[i] = (IMMessage) v.elementAt(i);
						}
						LogicSet.getLogicSet().addDataElements(tempMessages, Utility.getChatDataType(target));
					}
				}
			}
		}
		// Resets the counter and empties the save buffer whether or not recording ran, so the next
		// call starts from an empty buffer.
		if (newMessageCount == 1) {
			newMessageCount = 0;
			m_messagePoolBuffer.removeAllElements();
		}
		// Messages arriving in the session currently open count as read; elsewhere they count as
		// unread only if isCount is true and the message is not already marked as fetched.
		if (SysVariable.currentIMS == this) {
			setNewMsgCount(0);
		} else {
			if (isCount && !imm.isHadGet()) {
				++m_newMsgCount;
			}
		}

	}

	/**
	 * 这个方法只会创建IMMessage并不会通知绑定过的监听器.
	 * 
	 * @return 返回生成的IMMessage
	 */
	public synchronized IMMessage createMessage(String time, Contact contactor, String message, int type) {
		// Trims before appending, so the history can reach 51 here: 50 entries plus the new one.
		// Nothing goes to the save buffer and no counter changes.
		doClearMessageContainer();
		IMMessage imm = buildAMessage(time, contactor, message, type);
		m_messageContainer.addElement(imm);
		return imm;
	}

	/**
	 * Matches by equals: a match is replaced at the same index and announced with code 213, and on
	 * the last pass with no match the message is appended and announced with 211. With an empty
	 * history the loop body never runs, so nothing is added or announced.
	 */
	public synchronized void updateMessage(IMMessage imMessage) {
		int size = m_messageContainer.size();
		for (int i = 0; i < size; i++) {
			if (m_messageContainer.elementAt(i).equals(imMessage)) {
				m_messageContainer.removeElementAt(i);
				m_messageContainer.insertElementAt(imMessage, i);
				LogicSet.getLogicSet().notifyPlatformDataListener(30, 213, imMessage);
				break;
			} else {
				if (i == size - 1) {
					m_messageContainer.addElement(imMessage);
					LogicSet.getLogicSet().notifyPlatformDataListener(30, 211, imMessage);
				}
			}
		}
	}

	/**
	 * 获得聊天会话记录
	 */
	public Vector getMessageContainer() {
		// API SMS sessions read from the related SMSGroup and return null if none is set; other
		// types return the history Vector itself, after marking every message as fetched so
		// addMessage stops counting them as unread.
		Vector messageContainer = null;
		switch (m_imType) {
		case IMSession.IM_API_SMS:
			if (m_relatedElement != null) {
				messageContainer = ((SMSGroup) m_relatedElement).getAllSMS();
			}
			break;

		default:
			messageContainer = m_messageContainer;
			if (m_messageContainer != null) {
				int size = m_messageContainer.size();
				for (int i = 0; i < size; i++) {
					if (!((IMMessage) m_messageContainer.elementAt(i)).isHadGet()) {
						((IMMessage) m_messageContainer.elementAt(i)).setHadGet(true);
					}
				}
			}
			break;
		}

		return messageContainer;
	}

	/*
	 * 获得最后一条记录
	 */
	public IMMessage getLastMessage() {
		// API SMS sessions take the last SMS of the related SMSGroup; the others take the last
		// history entry, or null when the history is empty.
		IMMessage message = null;
		switch (m_imType) {
		case IMSession.IM_API_SMS:
			if (m_relatedElement != null) {
				message = ((SMSGroup) m_relatedElement).getLastSMS();
			}
			break;
		default:
			if (m_messageContainer.size() > 0) {
				message = (IMMessage) m_messageContainer.lastElement();
			}
			break;
		}
		return message;
	}

	/**
	 * Clears the history and unread count, but not the save buffer or pending messages.
	 */
	public synchronized void cleanMessageContainer() {
		m_messageContainer.removeAllElements();
		setNewMsgCount(0);
	}

	public String getResourceUri() {
		return m_resourceUri;
	}

	public void setResourceUri(String uri) {
		m_resourceUri = uri;
	}

	public String getTargetUri() {
		return m_targetUri;
	}

	public void setTargetUri(String targetUri) {
		this.m_targetUri = targetUri;
	}

	public String getSenderUri() {
		return m_senderUri;
	}

	public void setSenderUri(String senderUri) {
		this.m_senderUri = senderUri;
	}

	/**
	 * 返回当前的会话，是否为离线会话，true：离线会话，false 非离线会话
	 */
	public boolean getOfflineSession() {
		return this.m_isOfflineSession;
	}

	/**
	 * 传入此会话，是否为离线会话。true：离线会话，false 非离线会话
	 */
	public void setOfflineSession(boolean isofflineSession) {
		this.m_isOfflineSession = isofflineSession;
	}

	public byte getImType() {
		return m_imType;
	}

	/**
	 * Changing the type also restamps createedTime, and any type other than IM_INVALID marks the
	 * session valid again; setting IM_INVALID leaves isValid as it was, and only setIMSessionValid
	 * clears it.
	 */
	public void setImType(byte imType) {
		m_imType = imType;
		createedTime = System.currentTimeMillis();
		if (m_imType != IMSession.IM_INVALID) {
			isValid = true;
		}
	}

	public byte getSendMessageType() {
		return m_sendMessageType;
	}

	public void setSendMessageType(byte sendMessageType) {
		m_sendMessageType = sendMessageType;
	}

	public int getNewMsgCount() {
		return m_newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		m_newMsgCount = newMsgCount;
	}

	public byte getPreSessionState() {
		return m_preSessionState;
	}

	public byte getSessionState() {
		return m_sessionState;
	}

	/**
	 * 设置会话状态,有效时启动会话保活线程
	 */
	public void setSessionState(byte sessionState) {
		// Repeating the current state does nothing, so a second VALID does not start a second
		// thread.
		if (m_sessionState == sessionState) {
			return;
		}
		m_preSessionState = m_sessionState;
		m_sessionState = sessionState;
		if (m_sessionState == IM_STATE_VALID) {
			// Each move to VALID starts a new thread that loops while m_sessionState stays VALID.
			// It rechecks the state only after each 600 000 ms (10 minute) sleep, so after the
			// state changes it may keep running for up to that long.
			m_th = new Thread() {
				public void run() {
					try {
						while (m_sessionState == IMSession.IM_STATE_VALID) {
							// Sends a keep-alive when an expiry time above 0 has passed; with the
							// default of 1 the first pass sends at once. Example: expiry at T and
							// now T+5 gives a send with the current call id, sequence number and
							// target.
							if ((getExpiresTime() > 0) && (getExpiresTime() <= System.currentTimeMillis())) {
								Action keepAliveUacAction = new Action(Action.TYPE_SERVER_MSG);
								keepAliveUacAction.setServerMsgType(Action.SER_MES_TYPE_OPT_KEEPALIVE_UAC);
								keepAliveUacAction.addParameter("callid", new Long(getCallId()));
								keepAliveUacAction.addParameter("cseqid", new Integer(getCseqId()));
								keepAliveUacAction.addParameter("target", getTargetUri());
								LogicSet.getLogicSet().doAction(keepAliveUacAction);

								// getClass() here is the anonymous Thread subclass, so these log
								// lines carry that class rather than IMSession.
								log(getClass(), "================send keepAlive :" + System.currentTimeMillis());
								try {

									sleep(600 * 1000);
								} catch (Exception ex) {
									log(getClass(), ex);
								}
							} else {
								try {
									sleep(600 * 1000);

								} catch (Exception ex) {
									log(getClass(), ex);
								}
							}

						}
					} catch (Exception e) {
						log(getClass(), e);

					}catch (Error r) {
						r.printStackTrace();
					}
				}
			};
			m_th.start();
		} else {
			// Leaving VALID only drops the reference; the running thread is not interrupted and
			// ends once it sees the new state.
			if (m_th != null) {
				if (m_sessionState == IMSession.IM_STATE_UN_INIT || m_sessionState == IMSession.IM_STATE_INVALID) {
					try {
						m_th = null;
					} catch (Exception ex) {
						log(getClass(), ex);
					}

				}
			}

		}
	}

	/**
	 * 是否查看能否发送语音片段 true 已经查看 ，false 没有查看
	 */
	public boolean getIsLookOverVoiceClip() {
		return m_isLookOverVoiceClip;
	}

	public boolean getSupportVoiceClip() {
		return m_isSupportVoiceClip;
	}

	public void setSupportVoiceClip(boolean voiceClip) {
		// Any answer, true or false, marks the capability as checked, so getIsLookOverVoiceClip is
		// true after the first call.
		m_isLookOverVoiceClip = true;
		m_isSupportVoiceClip = voiceClip;
	}

	public int gettargetMaxsSize() {
		return m_targetMaxSize;
	}

	public void setTargetMaxSize(int targetMaxSize) {
		m_targetMaxSize = targetMaxSize;
	}

	public String getTargetTypeList() {
		return m_targetTypeList;
	}

	public void setTargetTypeList(String targetTypeList) {
		m_targetTypeList = targetTypeList;

	}

	public Vector getPendingMsg() {
		return m_pendingMsg;
	}

	/**
	 * Null and empty strings are ignored; duplicates are kept in arrival order.
	 */
	public void addPendingMsg(String pendingMsg) {
		if (pendingMsg != null && pendingMsg.length() > 0) {
			m_pendingMsg.addElement(pendingMsg);
		}

	}

	public long getExpiresTime() {
		return m_expiresTime;
	}

	/**
	 * @param time
	 *            会话的过期时间,单位为毫秒
	 */
	public void setExpiresTime(long time) {
		// The keep-alive thread compares this with System.currentTimeMillis as an absolute time,
		// so 0 or less disables keep-alives.
		m_expiresTime = time;
	}

	public boolean getIsHide() {
		return m_isHide;
	}

	public void setIsHide(boolean isHide) {
		m_isHide = isHide;
	}

	// //////////// IVR related ///////////////

	/**
	 * IVR上的成员信息[][],第一维度:成员列表 第二维度： 0-uri;1-partnerId;2-state;3-showName;4-number
	 */
	public Object[][] m_IVRAttenderInfo;

	/**
	 * 判断是否为IVR任务的目标
	 */
	public boolean isIvrTarget(String uri) {
		// Only a table of exactly two rows can match; the URI is compared with column 0 of both
		// rows, and uri must be non-null.
		if (m_IVRAttenderInfo == null || m_IVRAttenderInfo[0][0] == null || m_IVRAttenderInfo.length != 2) {
			return false;
		}
		return uri.equals(m_IVRAttenderInfo[0][0]) || uri.equals(m_IVRAttenderInfo[1][0]) ? true : false;
	}

	/**
	 * 取得IVR参与者的URI列表
	 */
	public String[] getIvrPartnersURI() {
		// Row 0 is left out: a table of 3 rows gives the URIs of rows 1 and 2. Returns null when
		// the table is unset.
		String str[] = null;
		if (m_IVRAttenderInfo != null) {
			str = new String[m_IVRAttenderInfo.length - 1];
			for (int i = 1; i < m_IVRAttenderInfo.length; i++) {
				str[i - 1] = (String) m_IVRAttenderInfo[i][0];
			}
		}
		return str;
	}

	/**
	 * 获取IVR参与者的状态
	 */
	public byte[] getIvrPartnersState() {
		byte[] state = null;
		if (m_IVRAttenderInfo != null) {
			state = new byte[m_IVRAttenderInfo.length - 1];
			for (int i = 1; i < m_IVRAttenderInfo.length; i++) {
				// Column 2 must hold the state as a decimal string; Byte.parseByte throws
				// NumberFormatException for anything else, including null.
				state[i - 1] = Byte.parseByte((String) m_IVRAttenderInfo[i][2]);
			}
		}
		return state;
	}

	/**
	 * IVR当前状态
	 */
	private byte m_IVRState;

	/**
	 * 设置IVR当前状态
	 */
	public void setIvrSessionState(byte state) {
		this.m_IVRState = state;
	}

	/**
	 * 获取IVR当前状态
	 */
	public boolean getIvrSessionState() {
		// True only for value 1, IVR_STATE_ACCEPTED.
		return m_IVRState == 1;
	}

	/**
	 * IVR发送消息方 标识
	 */
	public boolean m_isIVRSender;

	/**
	 * IVR状态
	 */
	public static final String[] IVR_STATUS = { "等待回应", "已接受", "已拒绝", "等待超时", "取消" };

	private static final int MESSAGE_RECORD_PAGE_SIZE = 1;

	private BaseDataElement m_relatedElement;

	private String m_relatedElementID;

	/**
	 * transient keeps the keep-alive thread out of Java serialization; it is reassigned on every
	 * move to VALID.
	 */
	private transient Thread m_th;

	// 设置属性
	public void setDataContainer(DataContainer dc) {
		// Replaces the shared container for all sessions, not only this one.
		m_dc = dc;
	}

	// 获取属性
	public DataContainer getDataContainer() {
		return m_dc;
	}

	/**
	 * 获取参与者联系人
	 */
	public Vector getAttendedContacts() {
		return m_attendersContacts;
	}

	// 获取的申请好友所需参数
	public Hashtable getAddBuddyMsgParams() {
		return addBuddyMsgParams;
	}

	public void setAddBuddyMsgParams(Hashtable addBuddyMsgParams) {
		this.addBuddyMsgParams = addBuddyMsgParams;
	}

	/**
	 * 是否正在邀请
	 */
	public boolean isInviting() {
		return m_inviting;
	}

	/**
	 * 设定正在邀请
	 */
	public void setInviting(boolean inviting) {
		m_inviting = inviting;
	}

	public void setClusterImsType(byte type) {
		this.clusterImsType = type;
	}

	public byte getClusterImsType() {
		return clusterImsType;
	}

	/**
	 * 此处把关联对象的ID和关联对象都进行存储，方便查找
	 */
	public BaseDataElement getRelatedElement() {
		return m_relatedElement;
	}

	public String getRelatedElementID() {
		return m_relatedElementID;
	}

	public void setRelatedElement(BaseDataElement relatedElement) {
		this.m_relatedElement = relatedElement;
		// With a null element the previous ID is kept while the element itself becomes null.
		if (m_relatedElement != null) {
			this.m_relatedElementID = m_relatedElement.getId();
		} else {
			System.out.println("enter IMsession line-- 1008 element is null");
		}
	}

	public void setRelatedElementID(String relatedElementID) {
		this.m_relatedElementID = relatedElementID;
	}

	/**
	 * 设置转换短信内容
	 */
	public void setTransSmsContent(String m_transSmsContent) {
		this.m_transSmsContent = m_transSmsContent;
	}

	public String getTransSmsContent() {
		return this.m_transSmsContent;
	}

	/**
	 * 添加或移除会话成员，以及显示名
	 */
	public void setAttenders(String uri, String name, boolean isAdd) {
		// The user's own URI is looked up as element type 4 and others as type 0; a contact
		// already in the list is moved to its end. Removal looks up type 0 only. A null name with
		// isAdd true only logs.
		if (isAdd && name != null) {
			m_attenders.put(uri, name);
			Contact attender = null;
			if (uri != null && uri.equals(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI))) {
				attender = (Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 4);
			} else {
				attender = (Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
			}
			if (attender != null && !m_attendersContacts.contains(attender)) {
				m_attendersContacts.addElement(attender);
			} else if (attender != null) {
				m_attendersContacts.removeElement(attender);
				m_attendersContacts.addElement(attender);
			}
		} else if (!isAdd) {
			m_attenders.remove(uri);
			Contact attend = (Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
			if (attend != null) {
				m_attendersContacts.removeElement(attend);
			}
		} else {
			log(getClass(), "ALEART: addAttender contact can't be null !!!");
		}
	}

	/**
	 * Drops contacts with the same ID, appends con and rewrites its name entry under that ID; con
	 * must be non-null.
	 */
	public void addAttendContact(Contact con) {
		String uri = con.getId();
		for (int i = 0; i < m_attendersContacts.size(); i++) {
			if (((Contact) m_attendersContacts.elementAt(i)).getId().equals(uri)) {
				m_attendersContacts.removeElement(m_attendersContacts.elementAt(i));
			}
		}
		m_attendersContacts.addElement(con);
		m_attenders.remove(con.getId());
		m_attenders.put(con.getId(), con.getShowName());
	}

	public void removeAttender(String uri) {
		// Null or empty URIs are ignored; contacts are matched by URI.
		if (uri == null || uri.length() == 0) {
			return;
		}
		m_attenders.remove(uri);
		for (int i = 0; i < m_attendersContacts.size(); i++) {
			if (((Contact) m_attendersContacts.elementAt(i)).getUri().equals(uri)) {
				m_attendersContacts.removeElementAt(i);
			}
		}
	}

	public Hashtable getAttenders() {
		return m_attenders;
	}

	public String getAttendersName() {
		byte imType = getImType();
		String comma = ",";
		String name = "";
		switch (imType) {
		// One-to-one and single-target SMS types show the member name stored under the target URI,
		// or the URI itself when that name is missing or blank; an empty member table gives an
		// empty string.
		case IMSession.IM_1V1:
		case IMSession.IM_PRINOFEN_SMS:
		case IMSession.IM_API_SMS:

			if (m_attenders == null || m_attenders.size() <= 0) {
				break;
			} else {
				if (m_targetUri != null) {
					name = (String) m_attenders.get(m_targetUri);
				}
				if (name == null || name.trim().equals("")) {
					name = m_targetUri;
				}
			}
			break;
		case IMSession.IM_MULTI:

		case IMSession.IM_MULTI_SMS:
			// Joins every stored name except SysConstants.SELF with commas and drops the trailing
			// comma: names A and B give "A,B", in Hashtable order. If none remain, the placeholder
			// text is returned.
			StringBuffer strBuffer = new StringBuffer();
			Enumeration attenderEnum = m_attenders.elements();
			while (attenderEnum.hasMoreElements()) {
				String temp = (String) attenderEnum.nextElement();
				if (temp != null && !temp.equals(SysConstants.SELF)) {
					strBuffer.append(temp);
					strBuffer.append(comma);
				}
			}
			if (strBuffer.length() > 0) {
				strBuffer.deleteCharAt(strBuffer.length() - 1);
				name = strBuffer.toString();
			} else {
				name = "正在邀请好友...";
			}
			break;
		case IMSession.IM_IVR:
			// The sender sees the show names in column 3 of rows 1 onward, comma separated; the
			// receiver sees row 0's name. The table must be set.
			if (m_isIVRSender) {
				StringBuffer strBuffer2 = new StringBuffer();
				for (int i = 1; i < m_IVRAttenderInfo.length; i++) {
					strBuffer2.append((String) m_IVRAttenderInfo[i][3]);
					if (i != m_IVRAttenderInfo.length - 1) {
						strBuffer2.append(",");
					}
				}
				name = strBuffer2.toString();
			} else {
				name = (String) m_IVRAttenderInfo[0][3];
			}
			break;
		case IMSession.IM_PGGroup:
			// Reads the cluster name through the static container with lookup type 3; a missing
			// container or cluster, or an exception, is logged and leaves the name empty.
			if (m_dc != null) {
				try {
					Cluster cluster = (Cluster) m_dc.getBaseDataElement(m_targetUri, 3);
					if (cluster != null) {
						name = cluster.getClusterName();
					} else {
						log(getClass(), "ALEART: get attender name is null,cluster is null,and IMSession type is PGGroup");
					}
				} catch (Exception e) {
					log(getClass(), "ALEART: IMSession type is PGGroup and exception is " + e);
				}
			} else {
				log(getClass(), "ALEART: get attender name is null,datacontainer is null,and IMSession type is PGGroup");
			}
			break;
		case IMSession.IM_ADDBUDDY_MSG:
			name = "添加好友申请";
			break;
		case IMSession.IM_ADD_TO_CLUSTER:
			// Besides the title, this builds the invite prompt from the "contact" and "cluster"
			// entries of addBuddyMsgParams, so getInviteJoinCluterTip returns it only after this
			// call; both entries must be present.
			StringBuffer strBuffer3 = new StringBuffer();
			strBuffer3.append(((Contact) getAddBuddyMsgParams().get("contact")).getShowName());
			strBuffer3.append("邀请您加入群");
			strBuffer3.append("“");
			strBuffer3.append(((Cluster) getAddBuddyMsgParams().get("cluster")).getClusterName());
			strBuffer3.append("”");
			strBuffer3.append("，是否接受？");
			inviteJoinClusterTip = strBuffer3.toString();
			name = "群组邀请";

			break;
		case IMSession.IM_INVALID:
			if (m_attenders == null || m_attenders.size() <= 0) {
				break;
			} else {
				if (m_targetUri != null) {
					name = (String) m_attenders.get(m_targetUri);
				}
				if (name == null || name.trim().equals("")) {
					name = m_targetUri;
				}
			}
			break;
		default:
			// Unlisted types get a label ending in the raw type number.
			name = "未知类型的会话:" + imType;
			break;
		}
		return name;
	}

	public String getInviteJoinCluterTip() {
		return inviteJoinClusterTip;
	}

	public boolean isAttender(Contact c) {
		if (c == null) {
			return false;
		}
		// A contact counts as a member if its URI is the target or it is in the contact list;
		// contains uses Contact.equals.
		if (c.getUri().equals(m_targetUri)) {
			return true;
		}
		if (m_attendersContacts.contains(c)) {
			return true;
		}

		return false;
	}

	public boolean isPimAttender(Contact c) {
		if (c == null) {
			return false;
		}
		// Same test as isAttender, except that the target URI is compared with the contact's
		// mobile number.
		if (c.getMobile_no() != null && c.getMobile_no().equals(m_targetUri)) {
			return true;
		}
		if (m_attendersContacts.contains(c)) {
			return true;
		}

		return false;
	}

	public boolean isNeverInvite() {
		return m_isNeverInvite;
	}

	public void setNeverInvite(boolean isNeverInvite) {
		this.m_isNeverInvite = isNeverInvite;
	}

	public void saveMsgWhenCloseSession() {
		// 存储聊天记录
		if (LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_RECORD_CHATS)
			&& m_messagePoolBuffer.size() > 0) {
			IMMessage[] messages = new IMMessage[m_messagePoolBuffer.size()];
			for (int i = m_messagePoolBuffer.size() - 1, j = 0; i >= 0; i--, j++) {
				messages[j] = (IMMessage) m_messagePoolBuffer.elementAt(i);

			}
			String selfUri = LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI);
			if (m_imType == IMSession.IM_1V1 || m_imType == IMSession.IM_CLUSTER_SMS
				|| m_imType == IMSession.IM_API_SMS || m_imType == IMSession.IM_ADDBUDDY_MSG
				|| m_imType == IMSession.IM_ADD_TO_CLUSTER || m_imType == IMSession.IM_MULTI) {

				for (int i = 0; i < m_attendersContacts.size(); i++) {

					if (m_attendersContacts.elementAt(i) != null
						&& !((Contact) m_attendersContacts.elementAt(i)).getUri().equals(selfUri)) {

						LogicSet.getLogicSet().addDataElements(messages,
							Utility.getChatDataType((Contact) m_attendersContacts.elementAt(i)));
					}

				}
			} else if (m_imType == IMSession.IM_PGGroup) {
				Cluster target = (Cluster) LogicSet.getLogicSet().getBaseDataElement(m_targetUri, 3);
				if (target != null) {
					LogicSet.getLogicSet().addDataElements(messages, Utility.getChatDataType(target));
				}
			}
		}
	}

	public void updateMessageShowName(Contact updateContact) {
		// Only acts on 1v1 sessions whose target URI equals the contact's ID; messages whose
		// contactor equals the contact's URI get the new show name.
		if (getImType() == IMSession.IM_1V1 && updateContact.getId().equals(m_targetUri)) {
			String newShowName = updateContact.getShowName();
			if (m_messageContainer != null) {
				for (int i = 0; i < m_messageContainer.size(); i++) {
					if (((IMMessage) m_messageContainer.elementAt(i)).get_contactor() != null
						&& ((IMMessage) m_messageContainer.elementAt(i)).get_contactor().equals(
							updateContact.getUri())) {
						((IMMessage) m_messageContainer.elementAt(i)).setShowName(newShowName);
					}
				}
			}
		}
	}

	public void updateChatBuddyMessage(final Contact chatBuddy) {
		if (LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_RECORD_CHATS)) {

			// 延迟2秒后保存与该好友的聊天记录
			Timer dontNofityTimer = new Timer();
			dontNofityTimer.schedule(new TimerTask() {
				public void run() {
					if (m_messageContainer.size() > 0) {
						IMMessage[] messages = new IMMessage[m_messageContainer.size()];
						for (int i = 0; i < messages.length && i < m_messageContainer.size(); i++) {
							messages[i] = (IMMessage) m_messageContainer.elementAt(i);
						}
						if (m_imType == IMSession.IM_1V1) {
							for (int i = 0; i < m_attendersContacts.size(); i++) {
								if (m_attendersContacts.elementAt(i) != null
									&& ((Contact) m_attendersContacts.elementAt(i)).getId().equals(
										chatBuddy.getId())) {
									if (messages != null) {
										LogicSet.getLogicSet().addDataElements(messages,
											Utility.getChatDataType((Contact) m_attendersContacts.elementAt(i)));
									}
								}
							}
						}
					}
				}
			}, 2 * 1000);
		}

	}

	public void setIMSessionValid(boolean valid) {
		this.isValid = valid;
	}

	/**
	 * 获取消息项数目
	 */
	public int getMessageCount() {
		// 针对API的特殊处理
		if (m_imType == IMSession.IM_API_SMS) {
			// API SMS sessions report the SMSGroup's pull size, or 0 without one; the others cap
			// at 50, which also covers the 51st entry createMessage can leave.
			return m_relatedElement != null ? ((SMSGroup) m_relatedElement).getPullSMSSize() : 0;
		} else {
			return m_messageContainer.size() > MAXMESSAGECOUNT ? MAXMESSAGECOUNT : m_messageContainer.size();
		}
	}
}
