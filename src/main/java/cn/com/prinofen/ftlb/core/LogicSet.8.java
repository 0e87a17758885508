package cn.com.prinofen.ftlb.core;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.model.AMSData;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds Action requests for the UI and passes data and view notifications to the core module held
 * in m_cm.
 */
public class LogicSet {
	/**
	 * Stays null until a notify helper fetches it from m_requestHandler. Methods that call m_cm
	 * directly expect it to be set already.
	 */
	private CoreModule m_cm;

	private RequestDispatch m_requestHandler = new RequestDispatch();

	/*
	 * 测试连接的方法
	 */
	public void testConnection() {
		// The current connection is asked to close before the test login is sent.
		Action closeSocket = new Action(32);
		closeSocket.addParameter(" is Subjective unreg", Boolean.TRUE);
		sendActionRequest(closeSocket);

		// Set before the login request goes out, so isTestConnection() already reports true while
		// that login is handled.
		SysVariable.isTestConnection = true;

		// The state from before the test is stored before any request of the test can change it.
		SysVariable.nextLoginState = getSysState();
		ComplexResult result = new ComplexResult();
		result.setOperationResult(false);
		result.setTitle("连接导航服务器测试...");
		// The platform is told the test has started, with the operation result still false.
		notifyPlatformDataListener(61, 241, result);

		Action loginAction = new Action(6);
		loginAction.addParameter("duplicate", new Boolean(false));
		loginAction.setServerMsgType(101);
		sendActionRequest(loginAction);
	}

	/*
	 * 业务分发: 输入action,并且由其type 判断该做什么类型的业务实现,模块间的通讯也可以使用该方法实现
	 */
	public void doAction(Action act) {
		m_cm.executeAction(act);
	}

	/**
	 * 发送掌网平台请求
	 */
	public void doZwpReqAction(Action linkAction, Vector vector) {
		// A null action is ignored. The page vector is optional and is added only when given.
		if (linkAction == null) {
			return;
		}
		if (vector != null) {
			linkAction.addParameter("page", vector);
		}
		// If the core module reports a timeout for this action, the request is dropped without
		// notice.
		if (!m_cm.isSSICTimeOut(linkAction)) {
			sendActionRequest(linkAction);
		}
	}

	/**
	 * 获取一个通用掌网平台的Action
	 */
	public Action getZwpReqAction(String type, String url) {
		// Same builder as getUrlAction. A type other than "WAP" or "CMWAP" yields an Action with
		// no parameters.
		Action linkAction = new Action(47);
		// For WAP the fixed common page is the target and the url goes in requestUrl. For CMWAP
		// the url itself is the target.
		if ("WAP".equals(type)) {
			linkAction.addParameter("target",
					SysConstants.s_c_c_zwp_commonpage_url);
			linkAction.addParameter("requestUrl", url);
			linkAction.addParameter("zwporwap",
					new Integer(190));
		} else if ("CMWAP".equals(type)) {
			linkAction.addParameter("target", url);
			linkAction.addParameter("zwporwap",
					new Integer(188));
		}
		return linkAction;
	}

	/**
	 * data must not be null. Type 0 uses the item's own request type and url, 1 the weather url
	 * over WAP, and 2 the item's link over WAP. Any other type returns null.
	 */
	public Action getZwpReqActionForAms(AMSData data) {
		Action linkAction = null;
		switch (data.getType()) {
		case 0:
			linkAction = getUrlAction(data.getZwpReqType(), data.getUrl());
			break;
		case 1:
			linkAction = getUrlAction("WAP",
					SysConstants.s_c_c_wap_weather_url);
			break;
		case 2:
			linkAction = getUrlAction("WAP",
					data.getLink());
			break;
		default:
			break;
		}

		return linkAction;
	}

	// 获取足网平台请求Action
	private Action getUrlAction(String type, String url) {
		Action linkAction = new Action(47);
		if ("WAP".equals(type)) {
			linkAction.addParameter("target",
					SysConstants.s_c_c_zwp_commonpage_url);
			linkAction.addParameter("requestUrl", url);
			linkAction.addParameter("zwporwap",
					new Integer(190));
		} else if ("CMWAP".equals(type)) {
			linkAction.addParameter("target", url);
			linkAction.addParameter("zwporwap",
					new Integer(188));
		}
		return linkAction;
	}

	/**
	 * 视图切换请求，切到指定视图
	 * 
	 * @param viewID
	 *            视图类型，对应ViewsManager中定义的常量
	 * @param obj
	 *            切换时需传输的数据，可以为空
	 */
	public void jumpView(int viewID, Object obj) {
		// An IMSession payload also raises a data notification (69, 212) before the view switch.
		if (obj != null && obj instanceof IMSession) {
			m_cm.notifyUpperPlatform(null, 69, 212, obj);
		}
		notifyPlatformViewListener(viewID, obj);
	}

	public void jumpView(int viewID, boolean isJump, Object obj) {
		// When isJump is false, the view is only recorded in ViewsManager and no listener is
		// notified.
		if (isJump) {
			if (obj != null && obj instanceof IMSession) {
				m_cm.notifyUpperPlatform(null, 69, 212, obj);
			}
			notifyPlatformViewListener(viewID, obj);
		} else {
			ViewsManager.getInstance().recordView(viewID);
		}

	}

	/**
	 * 根据能力名称获取相应能力接口。
	 * 
	 * @param ability
	 *            能力名称
	 * 
	 * @return 具体能力实例。如果没有指定类型的能力，则返回null
	 */
	private IAbility getAbility(int ability) {
		if (m_cm != null) {
			return m_cm.getAbility(ability);
		}
		return null;
	}

	/**
	 * If the core module still cannot be obtained, the notification is dropped.
	 */
	public void notifyPlatformDataListener(int dataType, int opType, Object data) {
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.notifyUpperPlatform(null, dataType, opType, data);
		}
	}

	private void notifyPlatformViewListener(int viewId, Object data) {
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.notifyViewSwitch(viewId, data);
		}
	}

	private void showAlert(String str) {
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.showSimpleDialog(str);
		}
	}

	/**
	 * 获取接收快捷短语列表语句
	 */
	public Vector getReceiveBypastLanguage() {
		return m_cm.getReceiveBypastLanguage();
	}

	/**
	 * 获取发送快捷短语列表语句
	 */
	public Vector getSendBypastLanguage() {
		return m_cm.getSendBypastLanguage();
	}

	private boolean hasNoGroupBuddy = false;

	private boolean hasChatBuddy = false;

	/**
	 * 返回是否有未分组好友
	 * 
	 * @return 有返回true,否则放回false
	 */
	boolean isHasNoGroupBuddy() {
		return hasNoGroupBuddy;
	}

	/**
	 * 设置是否有未分组好友
	 * 
	 * @param hasNoGroupBuddy
	 *            有返回true,否则放回false
	 */
	void setHasNoGroupBuddy(boolean hasNoGroupBuddy) {
		// The field and the stored property are updated together so they stay in step.
		this.hasNoGroupBuddy = hasNoGroupBuddy;
		LogicSet.getLogicSet().getProperties().setBool(
				Properties.GROUP_HAS_N0_GROUP, hasNoGroupBuddy);
	}

	/**
	 * 是否好友组中有陌生人
	 * 
	 * @return 是返回true,否则返回false
	 */
	boolean isHasChatBuddy() {
		return hasChatBuddy;
	}

	/**
	 * 设置好友组中是否有陌生人
	 * 
	 * @param hasChatBuddy
	 *            是否有陌生人
	 */
	void setHasChatBuddy(boolean hasChatBuddy) {
		this.hasChatBuddy = hasChatBuddy;
		LogicSet.getLogicSet().getProperties().setBool(
				Properties.GROUP_HAS_CHAT_GROUP, hasChatBuddy);
	}

	/**
	 * Returns seven display strings. Slots 0 to 3 hold "true" or "false", slots 4 and 5 come from
	 * the ivr code and slot 6 from the buddy code. A missing or empty property gives the defaults
	 * below. Otherwise any slot whose key or value is not listed stays null. Example:
	 * "phone=1;buddy=2" gives s[0]="true" and s[6]="需向我申请", and the rest are null.
	 */
	public String[] getSecuritySettingProperties() {
		String r = LogicSet.getLogicSet().getProperties().getString(
				Properties.S_GLOBAL_PERMISSION);
		String s[] = new String[7];
		if (r == null || r.length() == 0) {
			s[0] = "false";
			s[1] = "true";
			s[2] = "true";
			s[3] = "false";
			s[4] = "需向我申请";
			s[5] = "需向我申请";
			s[6] = "需向我申请";
		} else {

			String rs[] = Utility.split(r, ";");
			String t[];
			for (int x = 0; x < rs.length; x++) {
				// t[1] is read without a length check, so every entry is expected as key=value.
				t = Utility.split(rs[x], "=");
				if (t[0].equals("phone")) {
					if (t[1].equals("0")) {
						s[0] = "false";
					} else if (t[1].equals("1")) {
						s[0] = "true";
					}
				} else if (t[0].equals("email")) {
					if (t[1].equals("0")) {
						s[1] = "false";
					} else if (t[1].equals("1")) {
						s[1] = "true";
					}
				} else if (t[0].equals("birthday")) {
					if (t[1].equals("0")) {
						s[2] = "false";
					} else if (t[1].equals("1")) {
						s[2] = "true";
					}
				} else if (t[0].equals("contact")) {
					// The contact code is inverted: "0" yields "true" and "1" yields "false".
					if (t[1].equals("0")) {
						s[3] = "true";
					} else if (t[1].equals("1")) {
						s[3] = "false";
					}
				} else if (t[0].equals("ivr")) {
					// One ivr code sets two slots. For example "3" gives s[4]="可直接呼叫我" and
					// s[5]="拒绝".
					if (t[1].equals("0")) {
						s[4] = "拒绝";
						s[5] = "拒绝";
					} else if (t[1].equals("1")) {
						s[4] = "可直接呼叫我";
						s[5] = "可直接呼叫我";
					} else if (t[1].equals("2")) {
						s[4] = "可直接呼叫我";
						s[5] = "需向我申请";
					} else if (t[1].equals("3")) {
						s[4] = "可直接呼叫我";
						s[5] = "拒绝";
					} else if (t[1].equals("4")) {
						s[4] = "需向我申请";
						s[5] = "需向我申请";
					} else if (t[1].equals("5")) {
						s[4] = "需向我申请";
						s[5] = "拒绝";
					}
				} else if (t[0].equals("buddy")) {
					if (t[1].equals("0")) {
						s[6] = "全部拒绝";
					} else if (t[1].equals("1")) {
						s[6] = "全部同意";
					} else if (t[1].equals("2")) {
						s[6] = "需向我申请";
					}
				}
			}

		}
		return s;
	}

	/**
	 * Marks PIM contacts (type 82) against the buddy list (type 0). Contacts with neither a nick
	 * name nor a mobile number are dropped. Those that have a mobile number are also queued for
	 * matching.
	 */
	public Contact[] setPimContactBuddyAttribute() {
		Contact[] resultPimContacts = null;
		BaseDataElement[] pimContacts = getBaseDataElements(null,
				82);
		if (pimContacts != null && pimContacts.length > 0) {
			Vector pimContactsV = new Vector();
			Vector pimContactsVCopy = new Vector();
			for (int k = 0; k < pimContacts.length; k++) {
				Contact pimContact = (Contact) pimContacts[k];

				// Each slot of the fetched array is cleared as its contact is taken.
				pimContacts[k] = null;

				if ((pimContact.getNickName() == null || pimContact
						.getNickName().trim().equals(""))) {
					if (pimContact.getMobile_no() == null
							|| pimContact.getMobile_no().trim().equals("")) {
						// 不仅对方姓名为空，手机号也为空
						continue;
					}
				}
				pimContactsV.addElement(pimContact);
				if (!(pimContact.getMobile_no() == null || pimContact
						.getMobile_no().trim().equals(""))) {
					pimContactsVCopy.addElement(pimContact);
				}
			}
			BaseDataElement[] buddyList = getBaseDataElements(null,
					0);
			if (buddyList != null && buddyList.length > 0
					&& pimContactsVCopy != null && pimContactsVCopy.size() > 0) {
				// 对联系人列表中的联系人与PIM 联系人的手机号码
				for (int i = 0; i < buddyList.length; i++) {
					Contact identicBuddy = (Contact) buddyList[i];
					// 联系人列表里面的联系人手机号
					String mobileNum = identicBuddy.getMobile_no();
					if (mobileNum != null && !mobileNum.trim().equals("")) {
						for (int j = 0; j < pimContactsVCopy.size(); j++) {
							Contact pimContact = (Contact) pimContactsVCopy
									.elementAt(j);
							// 如果pim联系人的手机号不为空则比较手机号
							if (pimContact.getMobile_no() != null
									&& pimContact.getMobile_no().trim().equals(
											mobileNum)) {
								// A blocked buddy marks the PIM contact as blocked, not a buddy,
								// with state "0". Otherwise relation status 1 marks it as a buddy.
								if (identicBuddy.isBlocked()) {
									pimContact.setAddressIsBuddy(false);
									pimContact.setState(String
											.valueOf(0));
									pimContact.setBlocked(true);
								} else {
									if (identicBuddy.getRelation_Status() == 1) {
										pimContact.setAddressIsBuddy(true);
										pimContact
												.setState(String
														.valueOf(0));
									} else if (identicBuddy
											.getRelation_Status() != 1) {
										pimContact.setAddressIsBuddy(false);
										pimContact
												.setState(String
														.valueOf(0));
									} else if (identicBuddy.getFlag() == 2) {
										pimContact.setAddressIsBuddy(false);
										pimContact
												.setState(String
														.valueOf(0));
									} else {
										pimContact.setState(String
												.valueOf(identicBuddy.getState()));
										if (identicBuddy.getFlag() == 0) {
											pimContact.setAddressIsBuddy(true);
										} else {
											pimContact.setAddressIsBuddy(false);
										}
									}
								}
								// The matched PIM contact leaves the queue, so each PIM contact
								// takes its values from the first buddy with that number only. j--
								// keeps the index on the element that shifted into this slot.
								pimContactsVCopy.removeElementAt(j);
								j--;
								continue;
							}
						}
					}
				}
			}
			if (pimContactsV != null) {
				// The result holds every kept contact, matched or not. It is null when there are
				// no PIM contacts.
				resultPimContacts = new Contact[pimContactsV.size()];
				pimContactsV.copyInto(resultPimContacts);
				pimContactsV.removeAllElements();
			}
		}
		return resultPimContacts;
	}

	/**
	 * 答复加入群
	 * 
	 * @param isAgree
	 *            是否同意加入该群
	 */
	public void confirmJoinCluster(boolean isAgree, IMSession m_imSession) {
		// Only sessions of type 11 carry a cluster in their add-buddy parameters. Any other
		// session returns here without effect.
		Cluster cluster = null;
		if (m_imSession.getImType() == 11) {
			Hashtable params = m_imSession.getAddBuddyMsgParams();
			if (params != null) {
				cluster = (Cluster) params.get("cluster");
			}
		}

		if (cluster == null) {
			return;
		}

		Action action = new Action(6);
		action.setServerMsgType(176);
		action.addParameter("object", cluster);

		// The session is removed from the store (type 7) and the platform is notified before any
		// reply is sent.
		if (m_imSession != null
				&& m_imSession.getImType() == 11) {
			deleteDataElement(m_imSession.getId(),
					7);
			notifyPlatformDataListener(7,
					212, m_imSession);

			Cluster m_cluster = (Cluster) m_imSession
					.getAddBuddyMsgParams().get("cluster");
			String clusterName = m_cluster.getClusterName();
			action.addParameter("cluster name", clusterName);
		}

		// Only agreeing sends the reply. Declining just drops the session and switches to view 6.
		if (isAgree) {
			action.addParameter("handel_result", "1");
			sendActionRequest(action);
		}
		notifyPlatformViewListener(6, null);
	}

	/**
	 * 在通讯录查找号码相同的联系人
	 * 
	 * @param pimContact
	 *            PIM联系人
	 * @param bdes
	 *            通讯录联系人群
	 * @return Contact 号码相同的联系人
	 */
	private Contact findIdenticBuddy(Contact pimContact, BaseDataElement[] bdes) {
		// Returns the first element of bdes whose mobile number equals any of the four PIM
		// numbers, or null. All four PIM number getters are dereferenced.
		if (pimContact != null) {
			Contact con = null;
			for (int i = 0; bdes != null && i < bdes.length; i++) {
				con = ((Contact) bdes[i]);
				if (pimContact.getMobile_no().equals(con.getMobile_no())
						|| pimContact.getHomePhone().equals(con.getMobile_no())
						|| pimContact.getWorkPhone().equals(con.getMobile_no())
						|| pimContact.getOtherPhone().equals(con.getMobile_no())) {
					break;
				}
				con = null;
			}
			return con;
		}
		return null;
	}

	public boolean isReConnection() {
		return SysVariable.isReConnection;
	}

	public boolean isTestConnection() {
		return SysVariable.isTestConnection;
	}

	public Contact getBlockedContactInfo(Contact blocked) {
		Contact con = (Contact) getBaseDataElement(blocked.getId(),
				0);
		if (con == null) {
			return null;
		}
		Contact info = new Contact();
		info.setNickName(con.getNickName());
		info.setLocalName(con.getLocalName());
		if (con.getImageData() != null) {
			info.setImageData(con.getImageData());
		}
		return info;
	}

	public void setFeikeContact(Contact selectedContact) {
		Action updateFekei = new Action(6);
		updateFekei
				.setServerMsgType(198);
		updateFekei.addParameter("object", selectedContact);
		sendActionRequest(updateFekei);
	}

	/**
	 * A buddy record (type 0) wins over the self record (type 4) with the same id.
	 */
	public byte[] getImageData(String id) {
		Contact con = (Contact) getBaseDataElement(id, 0);
		Contact self = (Contact) getBaseDataElement(id, 4);
		return con != null ? con.getImageData()
				: (self == null ? null : self.getImageData());
	}

	public void deleteChatMessage(BaseDataElement chat) {
		Action acction = new Action(88);
		// chat type
		String type = Utility.getChatDataType(chat);
		acction.addParameter("object", type);
		sendActionRequest(acction);
	}

	public void deleteChatMessage(BaseDataElement[] chat) {
		if (chat == null) {
			return;
		}
		Action acction = new Action(89);
		String[] type = new String[chat.length];
		for (int i = 0; i < chat.length; i++) {
			type[i] = Utility.getChatDataType(chat[i]);
		}
		acction.addParameter("object", type);
		sendActionRequest(acction);
	}

	/**
	 * 修改会话类型
	 */
	public void setIMSessionType(IMSession imSession, byte type) {
		// Types outside 1 to 11 and a null session are ignored, and no notification is sent.
		if (imSession == null || type < 1 || type > 11) {
			return;
		}
		imSession.setImType(type);
		notifyPlatformDataListener(7,
				213, imSession);
	}

	/**
	 * 设置用户视图上输入的信息到Action实例上.
	 * 
	 * @param action
	 *            要设置的实例.
	 * @param description
	 *            用户输入信息.
	 */
	public void setInputValueToAction(Action action, String description) {
		if (action != null) {
			action.addParameter("desc", description);
		}
	}

	/**
	 * 设置AMS服务器图片地址到核心中
	 * 
	 * @param imgPattern
	 *            AMS服务器中找图片的地址
	 */
	public void setAMSImgPattern(String imgPattern) {
		SysConstants.AMS_ICON_POSTFIX = imgPattern;
	}

	/**
	 * 设置OEM TAG
	 * 
	 * @param oemTag
	 */
	public void setOemTag(String oemTag) {
		SysConstants.OEM_TAG = oemTag;
	}

	/**
	 * 设置平台接入足网请求头
	 * 
	 * @param platformDefineZwapUserAgent
	 *            :平台定制请求头
	 * 
	 */
	public void setZwpRequestUserAgent(String platformDefineZwapUserAgent) {
		SysConstants.ZWAP_USER_AGENT = platformDefineZwapUserAgent;
	}

	/**
	 * 设置平台定制的请求来源
	 * 
	 * @param reqSource
	 */
	public void setRequestSource(String reqSource) {
		SysConstants.REQUEST_SOURCE = reqSource;
	}

	/**
	 * 根据用户收到的信息判断上下文中的好友数据
	 * 
	 * @param uri
	 * @return
	 */
	public Contact getContactForUri(String uri) {
		BaseDataElement bde;

		if (uri.equals(getLogicSet().getProperties().getString(
				Properties.USER_URI))) {
			bde = getBaseDataElement(uri, 4);
		} else {
			bde = getBaseDataElement(uri, 0);
		}

		if (bde != null) {
			bde = (Contact) bde;
		} else {
			bde = null;
		}

		return (Contact) bde;
	}

	/**
	 * 处理初始化过程失败的消息显示
	 */
	public void handleInitFail() {
		// The state is set before notifying, so a listener that reads nextLoginState already sees
		// 217.
		SysVariable.nextLoginState = 217;
		notifyPlatformDataListener(50,
				217, "登录失败");
	}

	/**
	 * 获取最大好友数量
	 */
	public int getMaxBuddyNumber() {
		return Integer.parseInt(SysConstants.s_p_max_buddies);
	}
	
	/**
	 * 获取自己的状态
	 */
	public int getSelfState(){
		Contact tempContact;
		tempContact = (Contact) this.getBaseDataElement(getLogicSet()
				.getProperties().getString(Properties.USER_URI),
				4);
		return tempContact.getState();
	}
	

	public boolean isAttenderOfSession(Contact attender) {
		if (attender == null) {
			return false;
		}
		BaseDataElement[] sessions = null;
		try {
			sessions = m_cm.getDataContainer().getBaseDataElements(null,
					7);
			if (sessions != null) {
				for (int j = 0; j < sessions.length; j++) {
					if (((IMSession) sessions[j]).isAttender(attender)) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			// A data container error is printed and treated as no matching session.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取多选聊天最大参与方数目
	 */
	public int getMultiChatMaxParticipants() {
		// A null or empty setting falls back to 32. Non-numeric text throws NumberFormatException.
		return (SysConstants.s_p_maxparticipations != null && SysConstants.s_p_maxparticipations
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_maxparticipations) : 32;
	}

	/**
	 * 获取多发短信最大接收方数目
	 */
	public int getMultiSmsMaxReceivers() {
		return (SysConstants.s_p_batch_sms_max_receivers != null && SysConstants.s_p_batch_sms_max_receivers
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_batch_sms_max_receivers) : 64;

	}

	/**
	 * 设置平台标识
	 * 
	 * @param platformDefinedPlatform
	 */
	public void setPlatform(String platformDefinedPlatform) {
		SysConstants.PLATFORM = platformDefinedPlatform;
	}

	/**
	 * 查询手机联系人详细信息的方法外壳
	 * 
	 * @param mobileNumber
	 * @return 该手机号码的所有联系人信息
	 */
	public Contact getPimContactDetails(String mobileNumber) {

		Contact baseDataElement = null;
		try {
			baseDataElement = (Contact) m_cm.getDataContainer()
					.getBaseDataElement(mobileNumber,
							54);
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
		return baseDataElement;
	}

	/**
	 * 判断该sessionID的session在内存中是否存在
	 * 
	 * @return 存在返回true,否则返回false
	 */
	public boolean isSessionExistInMemory(String sessionID) {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {

					if (ims[i] != null && ims[i].getId() != null
							&& ims[i].getId().equals(sessionID)) {
						// The memory has the requested session.
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * True for any session of type 4, or for a type 7 session that is not hidden. Every stored
	 * element of type 7 is cast to IMSession.
	 */
	public boolean isExistMultiSessionOrClusterSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					if (((IMSession) ims[i]).getImType() == 4) {
						return true;
					} else if (((IMSession) ims[i]).getImType() == 7
							&& !((IMSession) ims[i]).getIsHide()) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isExistMultiSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					if (((IMSession) ims[i]).getImType() == 4) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isExistClusterSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					if (((IMSession) ims[i]).getImType() == 7
							&& !((IMSession) ims[i]).getIsHide()) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置日志标记
	 * 
	 * @param isPrintLogger
	 */
	public void setPrintLogger(boolean isPrintLogger) {
		SysVariable.isPrintMcpLog = isPrintLogger;
	}

	/**
	 * 获取联系人列表中的联系人个数
	 */
	public int getBuddyCounter() {
		// 记录从联系人列表中检索到的联系人的总数
		BaseDataElement[] contacts = null;
		int totalContactCounter = 0;
		try {
			contacts = m_cm.getDataContainer().getBaseDataElements(null,
					0);
			// 如果联系人不为空则计算其个数
			if (contacts != null) {
				totalContactCounter = contacts.length;
			}
		} catch (ApplicationException e1) {
			e1.printStackTrace();
		}
		return totalContactCounter;
	}

	/**
	 * 根据飞信号获取好友信息
	 * 
	 * @param prinofenNo
	 * @return null 或者联系人对象
	 */
	public Contact getContactByPrinofenNo(String prinofenNo) {

		BaseDataElement[] contacts = null;
		try {
			contacts = m_cm.getDataContainer().getBaseDataElements(null,
					0);
			if (contacts != null && contacts.length > 0) {
				for (int i = 0; i < contacts.length; i++) {
					// Returns the first contact whose id equals or starts with prinofenNo. Store
					// order decides which one is returned when several match.
					if (contacts[i].getId().equals(prinofenNo)
							|| contacts[i].getId().startsWith(prinofenNo)) {
						return (Contact) contacts[i];
					}
				}
			}

		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取最大邀请好友加入群组人数
	 */
	public int getMaxInviteBuddyJoinGroupCount() {
		return (SysConstants.s_p_max_joingroup_invite_count != null
				&& SysConstants.s_p_max_joingroup_invite_count.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_joingroup_invite_count) : 32;
	}

	/**
	 * 获取IVR最大邀请参与方数目
	 */
	public int getMaxIvrParticipantsCount() {
		return (SysConstants.s_p_max_ivr_participants != null && SysConstants.s_p_max_ivr_participants
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_ivr_participants) : 7;
	}

}
