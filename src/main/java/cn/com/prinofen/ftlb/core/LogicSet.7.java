package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class LogicSet{
	private CoreModule m_cm;

	//创建群组多人聊天会话
	public void createSession(Cluster cluster,byte clusterImsType) {
		IMSession ims = cluster.getSession();
		if(ims != null) {
			boolean isNeedAdd = false;
			// The hidden flag is read before it is cleared, so the notification below can tell a
			// re-shown session (211) from one that was already visible (213).
			if(ims.getIsHide()) {
				ims.setIsHide(false);
				isNeedAdd = true;
			}
			ims.setIsHide(false);
			ims.setClusterImsType(clusterImsType);
			ims.setDataContainer(m_cm.getDataContainer());

			updateDataElement(ims, 7);
			if (isNeedAdd)
				m_cm.notifyUpperPlatform(null, 
						7, 
						211, 
						ims);
			else
				m_cm.notifyUpperPlatform(null, 
						7, 
						213, 
						ims);
			openSession(ims);
		} else {
			// With no session yet, the user is told to retry while a create request is sent.
			// Nothing is opened now.
			notifyPlatformDataListener(59, 
					211, "稍后再试");
			
			Action createSesion = new Action(6);
			createSesion.setServerMsgType(108);
			createSesion.addParameter("target", cluster.getId());
			createSesion.addParameter("supportAMR", Boolean.FALSE);
			m_cm.executeAction(createSesion);
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		}
	}
	
	public Cluster getClusterByUri(String uri) {
		// A null or empty uri returns null without a lookup.
		if(uri == null || uri.equals("")) return null;
		BaseDataElement bde = getBaseDataElement(uri,
				3);
		if (bde != null) {
			Cluster tempCluster = (Cluster) bde;
			return tempCluster;
		}
		return null;
	}
	
	public void updataIMession(String id){
		IMSession temp = (IMSession)getBaseDataElement(id, 7);
		if(temp != null)
		clearMsgAndUpdateSession(temp);
	}
	
	public void openSession(IMSession session) {
		// This is set before the null check, so passing null clears the current session.
		SysVariable.currentIMS = session;
		if (session != null) {
			m_cm.notifyUpperPlatform(null, 
					69, 
					212, 
					session);
			// 处理会话界面；
			switch (session.getImType()) {
			// Types not listed here open no view. Only the 69/212 notification above is sent for
			// them.
			case 1:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(13,
						session);
				break;
			case 2:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						17, session);
				break;
			case 3:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						18, session);
				break;
			case 4:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(14,
						session);
				break;
			// Type 6 skips clearMsgAndUpdateSession, so its new-message count is not reset and it
			// is not saved here.
			case 6:
				// smslSesion;
				if (!session.m_isIVRSender) {
					notifyPlatformViewListener(21,
							session);

				} else {
					notifyPlatformViewListener(20,
							session);

				}
				break;
			case 7:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						15, session);
				break;
			case 8:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(19,
						session);
				break;
			case 10: // 正在忙认证申请会话
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(23,session);
				break;
			case 11: // 推荐好友
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(45,session);
				break;
			// Type 12 reuses view 13, the same view as type 1.
			case 12: // 联系人申请消息
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						13, session);
				break;
			}
		}
	}

	/**
	 * ims must not be null. This makes ims current, zeroes its unread count and saves it. For a
	 * cluster session (type 7), the matching cluster is also saved and refreshed.
	 */
	public void clearMsgAndUpdateSession(IMSession ims) {
		// 收到该会话消息/点击进入该会话
		if (SysVariable.currentIMS != ims) {
			SysVariable.currentIMS = ims;
		}
		ims.setNewMsgCount(0);

		m_cm.notifyUpperPlatform(null, 
				69, 
				212, 
				ims);
		updateDataElement(ims, 7);
		notifyPlatformDataListener(7,
				213, ims);
		if (ims.getImType() == 7) {
			String uri = ims.getTargetUri();
			Cluster cluster = (Cluster) getBaseDataElement(uri,
					3);
			if (cluster != null) {
				updateDataElement(cluster,
						3);
				notifyPlatformDataListener(
						3,
						213,
						new Cluster[]{cluster});
			}
		}
	}

	// 从数据容器中删除数据
	private void deleteDataElement(String id, int dataType) {
		try {
			m_cm.getDataContainer().deleteDataElement(id, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElement(BaseDataElement data, int dataType) {
		try {
			m_cm.getDataContainer().addDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElement(BaseDataElement data, String dataType) {
		try {
			m_cm.getDataContainer().addDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElements(BaseDataElement[] data, String dataType) {
		try {
			m_cm.getDataContainer().addDataElements(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void updateDataElement(BaseDataElement data, int dataType) {
		try {
			m_cm.getDataContainer().updateDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	// 读取失败时返回null
	private BaseDataElement getDataElement(String id, int dataType) {
		BaseDataElement baseDataElement;
		try {
			baseDataElement = m_cm.getDataContainer().getBaseDataElement(id, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
			baseDataElement = null;
		}
		return baseDataElement;
	}
	
	public int getMaxSmsWordCount() {
		// Falls back to 180 when the setting is null or empty. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		return (SysConstants.s_p_max_sms_length != null && SysConstants.s_p_max_sms_length
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_sms_length)
				: 180;
	}

	public int getMaxMsgWordCount() {
		// Falls back to 400 when the setting is null or empty. A non-numeric value throws
		// NumberFormatException.
		return (SysConstants.s_p_max_msg_length != null && SysConstants.s_p_max_msg_length
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_msg_length)
				: 400;
	}

	public String getSelfMobileNumber() {
		return SysConstants.system_mobile_no;
	}

	
	public void cancleRequest(long requestType) {
		Action removeAction = new Action(62);
		removeAction.addParameter("c_callid", new Long(requestType));
		m_cm.executeAction(removeAction);
	}

	// 取消链接请求
	public void cancleZwpRequest(Action linkAction) {
		String linkUrl = (String) linkAction.getParameter("requestUrl");
		// Sends nothing when the action has no request URL or an empty one.
		if (linkUrl != null && !linkUrl.equals("")) {
			Action cancleAction = new Action(90);
			cancleAction.addParameter("zwp link url", linkUrl);
			sendActionRequest(cancleAction);
		}
	}
	
	public void quitPrinofen() {
		// The exit timer is armed first so the program still exits 3 seconds later if the logout
		// action below never finishes. On the offline path an exception exits at once, and the
		// timer still calls forceExit again later.
		Timer delayQuit=new Timer();
		delayQuit.schedule(new TimerTask(){
				public void run(){	
					m_cm.forceExit();
				}
			},3000L);
		
				// 把会话消息保存在本地
					BaseDataElement[] ims = getSessionList();
					if (ims != null) {
						for (int i = 0; i < ims.length; i++) {
							((IMSession) ims[i]).saveMsgWhenCloseSession();
						}
					}
		boolean online; // "你是离线后退出飞信还是在线后退出？"
		// 222 is the same state that sendClusterMsg requires before sending.
		online = getSysState() == 222;
		if (online) {
			// 在线主动注销action
			Action quitAct = new Action(46);
			quitAct.addParameter(" is Subjective unreg", new Boolean(true));
			m_cm.executeAction(quitAct);
		} else {
			// 离线主动注销action
			try {
				m_cm.executeAction(new Action(2));
				
			} catch (Exception e) {
				e.printStackTrace();
				m_cm.forceExit();
			}
		}
	}

	public void setSystemSetting(boolean isAutoLogin,
			boolean isbuddyOnlineVoicePrompt, boolean isNewMsgVoicePrompt,
			boolean isNewMsgShakePrompt, boolean isDownloadPortrait,
			boolean isShowHelp, boolean isShowNickname, boolean isShowTime,
			boolean isRecordMessage, boolean isAccpetPrinofenSMS) {
		getLogicSet().getProperties()
				.setBool(Properties.SYSTEM_AUTO_LOGIN, isAutoLogin);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_FRIENDS_ONLINE_VOICE_PROMPT,
				isbuddyOnlineVoicePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_MESSAGE_VOICE_PROMPT, isNewMsgVoicePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_MESSAGE_SHAKE_PROMPT, isNewMsgShakePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_DOWNLOAD_PORTRAIT, isDownloadPortrait);
		getLogicSet().getProperties().setBool(Properties.SYSTEM_SHOW_HELP,
				isShowHelp);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_CONVERSATION_SHOW_NICKNAME, isShowNickname);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_CONVERSATION_SHOW_TIME, isShowTime);
		getLogicSet().getProperties().setBool(Properties.SYSTEM_RECORD_CHATS,
				isRecordMessage);

		// The receive-SMS flag is only read here. The server is contacted only when the new choice
		// differs from it and the state is 222; otherwise the user just gets the saved message.
		boolean oldOpenPrinofenSMS = getLogicSet().getProperties().getBool(
				Properties.SYSTEM_RECEIVE_PRINOFEN_SHORTMESSAGE);
		if (isAccpetPrinofenSMS == oldOpenPrinofenSMS
				|| SysVariable.sysState != 222) {
			notifyPlatformDataListener(59,
					211, "保存成功！");
			notifyPlatformViewListener(
					10, null);
			return;
		}

		Action smsAction = new Action(6);
		smsAction.setServerMsgType(124);
		if (isAccpetPrinofenSMS) {
			smsAction.addParameter("smsOnlineStatus", "0.0:0:0");
		} else {
			smsAction.addParameter("smsOnlineStatus", "36500.0:0:0");
		}
		sendActionRequest(smsAction);

		notifyPlatformViewListener(10,
				null);
	}

	public void setBlackberrySystemSetting(boolean isAutoLogin,
			boolean isbuddyOnlineVoicePrompt, boolean isNewMsgVoicePrompt,
			boolean isNewMsgShakePrompt, boolean isDownloadPortrait,
			boolean isShowHelp, boolean isShowNickname, boolean isShowTime,
			boolean isRecordMessage, boolean isAccpetPrinofenSMS,
			boolean isContactDispInSingleLine,
			boolean isPortraitDispInConversation, String storeDir) {
		// These three are stored before delegating, so they persist even when setSystemSetting
		// returns early.
		getLogicSet().getProperties().setBool(
				Properties.CONTACT_DISP_STYLE_SINGLE_LINE,
				isContactDispInSingleLine);
		getLogicSet().getProperties().setBool(
				Properties.PORTRAIT_DISP_IN_CONVERSATION,
				isPortraitDispInConversation);
		getLogicSet().getProperties().setString(Properties.STORE_DIR, storeDir);

		setSystemSetting(isAutoLogin, isbuddyOnlineVoicePrompt,
				isNewMsgVoicePrompt, isNewMsgShakePrompt, isDownloadPortrait,
				isShowHelp, isShowNickname, isShowTime, isRecordMessage,
				isAccpetPrinofenSMS);
	}

	public void setSecuritySetting(boolean openBirthday, boolean openEmail,
			boolean openPhoneNO, boolean refuseStranger, String buddyIvr,
			String otherIvr, String buddyVerify) {

		// All three string arguments must be non-null. Example: all toggles true except
		// refuseStranger, buddyIvr "可直接呼叫我", otherIvr "拒绝" and buddyVerify "全部同意" give
		// "birthday=1;email=1;phone=1;contact=1;ivr=3;buddy=1;".
		String result = "";
		result += openBirthday ? "birthday=1;" : "birthday=0;";
		result += openEmail ? "email=1;" : "email=0;";
		result += openPhoneNO ? "phone=1;" : "phone=0;";
		// The flag is inverted: refusing strangers sends contact=0.
		result += refuseStranger ? "contact=0;" : "contact=1;";

		// Only the listed combinations add an ivr entry. For example, buddyIvr "拒绝" with any other
		// otherIvr sends none.
		if (buddyIvr.equals("拒绝")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=0;";
		} else if (buddyIvr.equals("需向我申请")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=5;";
			else if (otherIvr.equals("需向我申请"))
				result += "ivr=4;";
		} else if (buddyIvr.equals("可直接呼叫我")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=3;";
			else if (otherIvr.equals("需向我申请"))
				result += "ivr=2;";
			else if (otherIvr.equals("可直接呼叫我"))
				result += "ivr=1;";
		}

		if (buddyVerify.equals("全部拒绝")) {
			result += "buddy=0;";
		} else if (buddyVerify.equals("全部同意")) {
			result += "buddy=1;";
		} else if (buddyVerify.equals("需向我申请")) {
			result += "buddy=2;";
		}

		Action setSecurityAct = new Action(6);
		setSecurityAct.setServerMsgType(142);
		setSecurityAct.addParameter("attributes", result);
		sendActionRequest(setSecurityAct);
		notifyPlatformViewListener(10,
				null);

	}

	public void sendClusterMsg(Cluster sender, String msg) {
		// Without a session the message is dropped, not queued. The user is told to retry while a
		// session is requested.
		if (sender.getSession() == null) {
			Action createSesion = new Action(6);
			createSesion.setServerMsgType(108);
			createSesion
					.addParameter("target", sender.getId());
			createSesion.addParameter("supportAMR",
					Boolean.FALSE);
			m_cm.executeAction(createSesion);
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			sendClusterMsg(msg, sender.getSession());
		}
	}

	public void sendClusterMsg(String msg, IMSession finalIms) {
		// This is checked before anything else, so nothing is recorded when not in state 222.
		if (SysVariable.sysState != 222) {
			notifyPlatformDataListener(59,
					211, "登录后才可以发消息.");
			return;
		}
		// Recorded before the session null check, so it is kept even when sending ends with
		// "稍后再试".
		m_cm.addSendBypastLanguage(msg);
		if (finalIms == null) {
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			BaseDataElement[] bes = getBaseDataElements(null,
					4);
			String source = null;
			Contact self = null;
			// The first type-4 element is taken as the user's own contact. Its nickname is used
			// only in the log line.
			if (bes != null && bes.length > 0) {
				self = (Contact) bes[0];
			}
			if (self != null) {
				source = self.getNickName();
			}
			String time = Utility.getTimeinView();// 系统发出时间
			if (finalIms.getLastMessage() != null)
				finalIms.getLastMessage().setHadGet(true);
			notifyPlatformDataListener(
					7,
					213, finalIms);
		Logger.log(getClass(),time + ":" + source + "\tsend msg: " + msg);
			sendMsg(finalIms, msg);
		}
	}

	public void sendClusterSMS(String sms, IMSession imSession) {
		// Unlike sendClusterMsg there is no state check, and the text is recorded even when the
		// session is null.
		m_cm.addSendBypastLanguage(sms);

		if (imSession == null) {
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			Contact self = (Contact) getBaseDataElement(getLogicSet()
					.getProperties().getString(Properties.USER_URI),
					4);
			String time = Utility.getTimeinView();// 系统发出时间
			addText(imSession, sms, self, time,
					7);
			Action sendSMS = new Action(6);
			sendSMS.setServerMsgType(194);
			sendSMS.addParameter("target", imSession.getTargetUri());
			sendSMS.addParameter("message", sms);
			sendActionRequest(sendSMS);
		}
	}

	/*
	 * 屏蔽/不屏蔽群组消息
	 */
	public void shieldOrNotClusterMsg(Cluster cluster) {
		// Toggles only when the policy is 1 or 2 and the identity is 1, 2 or 3. Any other
		// combination does nothing.
		if ((cluster.getMsgRecvPolicy() == 1 ||

		cluster.getMsgRecvPolicy() == 2) &&

		(cluster.getIdentity() == 1 ||

		cluster.getIdentity() == 2 ||

		cluster.getIdentity() == 3)) {

			getShowClusterMsgOrNotAction(cluster);
		}
	}

	// 获取指定群组的新消息数
	public int getClusterNewMsgCount(Cluster cluster) {
		int num = 0;
		if (cluster != null) {
			String clusterId = cluster.getId();
			try {
				BaseDataElement[] baseDateElements = getBaseDataElements(null,
						7);
				if (baseDateElements != null) {
					IMSession tempIMS;
					for (int i = 0; i < baseDateElements.length; i++) {
						tempIMS = (IMSession) baseDateElements[i];
						// Only the first visible cluster session whose target equals the cluster
						// id counts. Hidden sessions give 0, as does any exception, including one
						// from a session with a null target.
						if (tempIMS != null
								&& tempIMS.getImType() == 7
								&& !tempIMS.getIsHide()) {

							if (tempIMS.getTargetUri().equals(clusterId)) {
								num = tempIMS.getNewMsgCount();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				num = 0;
			}
		}
		return num;
	}

	/**
	 * 设置用户状态..
	 * 
	 * @param type
	 *            0 Online (400) 1 Busy (600) 2 Hidden 3 Away (100)
	 */
	public void setSelfState(int type) {
		Action setPresenceAct = new Action(6);
		setPresenceAct.setServerMsgType(124);
		switch (type) {
		case 0:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(400));
			break;
		case 1:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(600));
			break;
		case 2:
			// Hidden is sent as status "0" plus the hide flag. A type outside 0 to 3 sends the
			// request with no status at all.
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(0));
			setPresenceAct.addParameter("persenceStatus_hide", new Boolean(true));
			break;
		case 3:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(100));
			break;
		}
		sendActionRequest(setPresenceAct);
	}

	private void sendMsg(IMSession ims, String msg) {
		String time = Utility.getTimeinView();// 系统发出时间
		// Needs at least one type-4 element, since self[0] is read without a check.
		BaseDataElement[] self = getBaseDataElements(null,
				4);

		// Only types 4 and 7 keep a local copy; other types are still sent.
		if (ims.getImType() == 4) {
			addText(ims, msg, (Contact) self[0], time,
					1);
		} else if (ims.getImType() == 7) {
			addText(ims, msg, (Contact) self[0], time,
					2);
		}

		Action sendMsg = new Action(6);
		sendMsg.setServerMsgType(104);
		sendMsg.addParameter("target", ims.getTargetUri());
		// callid and cseqid are sent only when the session already has a nonzero call id.
		if (ims.getCallId() != 0L) {
			sendMsg.addParameter("callid", new Long(ims
					.getCallId()));
			sendMsg.addParameter("cseqid", new Integer(
					ims.getCseqId()));
		}
		sendMsg.addParameter("message", msg);
		sendActionRequest(sendMsg);
	}

	private void addText(IMSession finalIms,
			String msg,
			Contact self,
			String time,
			int type) {
		// Locks the session so that adding the message and marking the last message as got happen
		// together for other code locking the same session.
		synchronized (finalIms) {
			finalIms.addMessage(time, self, msg, type);
			if (finalIms.getLastMessage() != null)
				finalIms.getLastMessage().setHadGet(true);
		}
	}

	private void getShowClusterMsgOrNotAction(Cluster cluster) {

		if (cluster.getMsgRecvPolicy() == 1) {

			/**
			 * 修改策略为“不接受” 保存该群的gid到msgrecvpolicy属性中 将该群组对应的会话隐藏掉
			 */
			cluster.setMsgRecvPolicy((byte) 2);

			// Appends the id and a backslash to the stored deny list, so "g1\" plus id "g2"
			// becomes "g1\g2\".
			String clusterMsgProperty = getLogicSet().getProperties()
					.getString(
							Properties.STR_CLUSTER_MSGRECVPOLICY_DENY)
					+ cluster.getId() + "\\";
			getLogicSet().getProperties()
					.setString(
							Properties.STR_CLUSTER_MSGRECVPOLICY_DENY,
							clusterMsgProperty);
			// 隐藏会话
			String uri = cluster.getId();
			if (uri != null) {
				IMSession ims = m_cm.getImsessionByUri(uri);
				if (ims != null) {
					// The server session is closed with the session's current callid and cseqid.
					// The session is then hidden, removed from the container and emptied, but the
					// same object is still passed to the notifications.
					Action byeImAction = new Action(6);
					byeImAction.setServerMsgType(145);
					byeImAction.addParameter("callid", new Long(
							ims.getCallId()));
					byeImAction.addParameter("cseqid",
							new Integer(ims.getCseqId()));
					byeImAction.addParameter("target", uri);
					sendActionRequest(byeImAction);

					ims.setIsHide(true);
					deleteDataElement(ims.getId(),
							7);
					notifyPlatformDataListener(
							7,
							212,
							ims);
					ims.cleanMessageContainer();
					m_cm.notifyUpperPlatform(
							null, 
							69, 
							212, 
							ims);
				}
			}
		} else if (cluster.getMsgRecvPolicy() == 2) {

			/**
			 * 修改策略为“正常接收” 去除群的gid到msgrecvpolicy属性中 创建一个该群对应的会话并显示出来
			 */
			cluster.setMsgRecvPolicy((byte) 1);
			String oldProperty = getLogicSet().getProperties().getString(
					Properties.STR_CLUSTER_MSGRECVPOLICY_DENY);
			// The deny list is a run of ids, each followed by one backslash, so removal cuts the
			// matched value plus the one separator after it. Example: "g1\g2\" with group value
			// "g1" gives index 0 and leaves "g2\".
			int index = oldProperty.indexOf(cluster.getGroupUriValue());
			if (index != -1) {
				String newProperty = oldProperty.substring(0, index)
						+ oldProperty.substring(index
								+ cluster.getGroupUriValue().length() + 1);
				getLogicSet().getProperties()
						.setString(
								Properties.STR_CLUSTER_MSGRECVPOLICY_DENY,
								newProperty);
			}
			// 为该群发起创建会话请求
			Action createSesion = new Action(6);
			createSesion.setServerMsgType(108);
			createSesion.addParameter("target", cluster.getId());
			createSesion.addParameter("supportAMR", Boolean.FALSE);
			sendActionRequest(createSesion);
		}

		// This runs on every call, so the cluster is saved and listeners are refreshed even when
		// the policy was neither 1 nor 2 and nothing changed.
		updateDataElement(cluster, 3);
		notifyPlatformDataListener(3,
				213, new Cluster[]{cluster});
	}
	
	/**
	 * 是否显示热点模块
	 * @return
	 */
	public boolean isShowImpresas(){
		return getLogicSet().getProperties().getBool(Properties.IMPRESAS);
	}
	/**
	 * 设置热点模块是否显示
	 */
	public void setShowImpresas(boolean isShow){
		 getLogicSet().getProperties().setBool(Properties.IMPRESAS, isShow);
	}
}
