package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.AMSData;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Carries out what the ServerMsgParser read from the server: it keeps the data elements in the
 * DataContainer, moves the IM sessions along, and tells the upper platform through the
 * CoreModule, with the data types of BaseDataElement and the actions of SysConstants (211 add,
 * 212 delete, 213 update, 214 clear; 239 a dialog).
 */
class ServerMsgHandler {

	private final CoreModule m_cm;
	private final DataContainer m_dc;

	ServerMsgHandler(CoreModule cm, DataContainer dc) throws ApplicationException {
		if (cm == null) {
			throw new ApplicationException("ServerMsgHandler init failure.");
		}
		m_cm = cm;
		m_dc = dc;
	}

	/** The core module the handler works for, as the ringing thread reaches it */
	static CoreModule getSessionManager(ServerMsgHandler handler) {
		return handler.m_cm;
	}

	private void notify(int dataType, int action, Object data) {
		m_cm.notifyUpperPlatform(null, dataType, action, data);
	}

	private void fail(ApplicationException e) {
		m_cm.log(getClass(), e);
	}

	// ================================================================ data elements

	BaseDataElement handlegetBaseDataElement(String id, int dataType) {
		try {
			return m_dc.getBaseDataElement(id, dataType);
		} catch (ApplicationException e) {
			fail(e);
			return null;
		}
	}

	BaseDataElement[] handlegetBaseDataElements(String[] ids, int dataType) {
		try {
			return m_dc.getBaseDataElements(ids, dataType);
		} catch (ApplicationException e) {
			fail(e);
			return null;
		}
	}

	BaseDataElement[] handlegetBaseDataElements(int dataType) {
		return handlegetBaseDataElements(null, dataType);
	}

	void handleAddDataElement(BaseDataElement element, int dataType) {
		try {
			m_dc.addDataElement(element, dataType);
			notify(dataType, 211, element);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleAddDataElements(BaseDataElement[] elements, int dataType) {
		if (elements == null || elements.length == 0) {
			return;
		}
		try {
			m_dc.addDataElements(elements, dataType);
			notify(dataType, 211, elements);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleUpdateDataElement(BaseDataElement element, int dataType) {
		try {
			m_dc.updateDataElement(element, dataType);
			notify(dataType, 213, element);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleUpdateDataElements(BaseDataElement[] elements, int dataType) {
		if (elements == null || elements.length == 0) {
			return;
		}
		try {
			m_dc.updateDataElements(elements, dataType);
			notify(dataType, 213, elements);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleDeleteDataElement(String id, int dataType) {
		try {
			m_dc.deleteDataElement(id, dataType);
			notify(dataType, 212, id);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleDeleteDataElements(String[] ids, int dataType) {
		try {
			m_dc.deleteDataElements(ids, dataType);
			notify(dataType, 212, ids);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	void handleDeleteAllElementsByType(int dataType) {
		try {
			m_dc.deleteAllElementsByType(dataType);
			notify(dataType, 214, null);
		} catch (ApplicationException e) {
			fail(e);
		}
	}

	IMSession getImsessionByUri(String uri) {
		return m_cm.getImsessionByUri(uri);
	}

	// ================================================================ login and set-up

	void handleRegSuccess(Object result) {
		m_cm.setState(222);
		notify(50, 222, result);
	}

	void handleRegFail(String title, String message) {
		m_cm.setState(223);
		notify(50, 223, message == null ? "登录失败。" : message);
		if (title != null) {
			m_cm.showSimpleDialog(title);
		}
	}

	void handleREG2error(int code) {
		handleRegFail(null, "登录失败（" + code + "）。");
	}

	void handleRegistration(String result) {
		notify(50, 230, result);
	}

	void handleUnreg(int code) {
		m_cm.setState(229);
		notify(50, 229, Integer.valueOf(code));
	}

	/** One line of the connection test page: passed or not, and whether the test is over. */
	void handleUpdateTestPage(String text, boolean finished, boolean passed) {
		notify(61, finished ? 243 : (passed ? 242 : 241), text);
	}

	/**
	 * Compares this client's version with the navigation config: below the compatible version
	 * the update is forced (258), below the highest it is offered (259).
	 */
	void handleCheckUpdate() {
		String current = SysConstants.FETIONNOWVERSION;
		if (compareVersions(current, SysConstants.s_c_compatible) < 0) {
			notify(50, 258, SysConstants.s_c_install_uri_text);
		} else if (compareVersions(current, SysConstants.s_c_highest) < 0) {
			notify(50, 259, SysConstants.s_c_install_uri_text);
		}
	}

	/** Dotted versions compared number by number; an empty or missing version counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = Utility.split(a == null ? "" : a.trim(), ".");
		String[] pb = Utility.split(b == null ? "" : b.trim(), ".");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return s.length() == 0 ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ================================================================ wap, ams, files

	/** A redirected WAP request is sent again to the new address. */
	void handleMoveUrl(Action action, Hashtable headers, int code) {
		Object location = headers == null ? null : headers.get("location");
		if (location == null && headers != null) {
			location = headers.get("Location");
		}
		if (location != null) {
			action.addParameter("url", location.toString());
			m_cm.executeAction(action);
		} else {
			handleWapAppRequestError(code, action);
		}
	}

	void handleWapAppRequestError(int code, Action action) {
		notify(8, 256, action);
	}

	void handleWapAppRequestError(Integer code, Action action) {
		handleWapAppRequestError(code == null ? 0 : code.intValue(), action);
	}

	void handleWAPRes(byte[] body, Action action) {
		notify(8, 213, new Object[] { body, action });
	}

	/**
	 * The forecast at the head of the queue (date, code, description, temperature, wind
	 * direction, wind power) as a weather element of the city; null when the queue is empty.
	 */
	BaseDataElement handleWeatherInfo(String city, String time, Vector forecasts) {
		if (forecasts == null || forecasts.isEmpty()) {
			return null;
		}
		String[] forecast = (String[]) forecasts.elementAt(0);
		AMSData weather = new AMSData();
		weather.setDataType(9);
		weather.setName(city + " " + forecast[0]);
		weather.setCity(city);
		weather.setFcstCode(forecast[1]);
		weather.setFcstDescription(forecast[2]);
		weather.setTemp(forecast[3]);
		weather.setWind(forecast[4]);
		weather.setWindPower(forecast[5]);
		weather.setSummary(time);
		return weather;
	}

	/** One application or news channel of the AMS list, in its place of the list. */
	BaseDataElement handleAmsApplication(String name, int type, String description,
			Vector channels, String url, String iconUrl, String downloadUrl, int order) {
		AMSData app = new AMSData();
		app.setDataType(type);
		app.setName(name);
		app.setAppDescription(description);
		String[][] channel = new String[channels == null ? 0 : channels.size()][];
		for (int i = 0; i < channel.length; i++) {
			channel[i] = (String[]) channels.elementAt(i);
		}
		app.setChannel(channel);
		app.setUrl(url);
		app.setIconUrl(iconUrl);
		app.setDownloadUrl(downloadUrl);
		app.setOrder(order);
		return app;
	}

	void handleAmsIconDownload(byte[] icon, Action action) {
		notify(5, 213, new Object[] { icon, action });
	}

	void handleChannelIconDownload(byte[] icon, Action action) {
		notify(10, 213, new Object[] { icon, action });
	}

	void handleDownloadShareContent(byte[] data, Hashtable headers, Action action, boolean last) {
		notify(67, 245, new Object[] { data, headers, action, Boolean.valueOf(last) });
	}

	void handleUploadShareContent(String id, String url, long size, Action action) {
		notify(67, 244, new Object[] { id, url, Long.valueOf(size), action });
	}

	// ================================================================ notices

	void handleSystemMessage(String id, String text, String url) {
		notify(59, 211, new String[] { id, text, url });
	}

	/** A request of someone to add the user, with the keys of SysConstants.ADD_BUDDY_MESSAGE_*. */
	void handleAddBuddyApplication(String uri, String desc, String time, String type) {
		Hashtable message = new Hashtable();
		message.put(SysConstants.ADD_BUDDY_MESSAGE_SENDER, uri);
		message.put(SysConstants.ADD_BUDDY_MESSAGE_DISC, desc == null ? "" : desc);
		message.put(SysConstants.ADD_BUDDY_MESSAGE_TIME, time == null ? Utility.getTimeinView() : time);
		message.put(SysConstants.ADD_BUDDY_MESSAGE_TYPE, type == null ? "0" : type);
		notify(23, 211, message);
	}

	void handleContactPermission(String uri, Hashtable permissions) {
		notify(38, 213, new Object[] { uri, permissions });
	}

	void handleGetGeneralInfo(int code, Action action, String title, String text) {
		notify(55, code == 200 ? 213 : 256, new Object[] { action, title, text });
	}

	void handleSubscribeService(int code, String text) {
		notify(57, code == 200 ? 211 : 256, text);
	}

	void handleUnsubscribeService(int code, String text) {
		notify(58, code == 200 ? 212 : 256, text);
	}

	void handleNTFSubscribeService(String service, String text) {
		notify(63, 211, new String[] { service, text });
	}

	void handleNTFUnsubscribeService(String service, String text) {
		notify(64, 212, new String[] { service, text });
	}

	void handleSetPersonalInfo(Contact self) {
		handleUpdateDataElement(self, 4);
	}

	void handleSetPresence(String presence, String description, boolean success) {
		notify(4, success ? 213 : 256, new String[] { presence, description });
	}

	void handleGetAddressBook(String data, boolean last) {
		notify(54, 213, new Object[] { data, Boolean.valueOf(last) });
	}

	void handleSetAddressBook(String data, Action action) {
		notify(54, 211, new Object[] { data, action });
	}

	void handleAddressBookError() {
		notify(54, 256, null);
	}

	// ================================================================ buddies and groups

	void handleAddBuddy(int code, Contact contact, Action action) {
		if (code == 200 || code == 202) {
			handleAddDataElement(contact, 0);
		} else {
			m_cm.showSimpleDialog("添加好友失败（" + code + "）。");
		}
	}

	void handleDeleteBuddy(String uri) {
		handleDeleteDataElement(uri, 0);
	}

	void handleDeleteBuddyError(int code) {
		m_cm.showSimpleDialog("删除好友失败（" + code + "）。");
	}

	/** A mobile buddy became a full one (or the other way round): the stored contact is re-read. */
	void handleUpgradeBuddy(String oldUri, String newUri) {
		moveBuddy(oldUri, newUri);
	}

	void handleDegradeBuddy(String oldUri, String newUri) {
		moveBuddy(oldUri, newUri);
	}

	private void moveBuddy(String oldUri, String newUri) {
		Contact contact = (Contact) handlegetBaseDataElement(oldUri, 0);
		if (contact != null && newUri != null && !newUri.equals(oldUri)) {
			handleDeleteDataElement(oldUri, 0);
			contact.setUri(newUri);
			handleAddDataElement(contact, 0);
		}
	}

	void handleAddToBlacklist(String uri, String name) {
		Contact contact = (Contact) handlegetBaseDataElement(uri, 0);
		if (contact == null) {
			contact = new Contact(uri);
		}
		contact.setBlocked(true);
		handleAddDataElement(contact, 2);
	}

	void handleRemoveFromBlacklist(String uri) {
		handleDeleteDataElement(uri, 2);
	}

	void handleUpdateContactsInfo(Contact[] contacts, boolean added, boolean all) {
		if (added) {
			handleAddDataElements(contacts, 0);
		} else {
			handleUpdateDataElements(contacts, 0);
		}
	}

	void handleCreateBuddyLists(Group group, int code) {
		if (code == 200) {
			handleAddDataElement(group, 1);
		} else {
			m_cm.showSimpleDialog("创建分组失败（" + code + "）。");
		}
	}

	void handleSetBuddyListsInfo(Group group, int code) {
		if (code == 200) {
			handleUpdateDataElement(group, 1);
		} else {
			m_cm.showSimpleDialog("修改分组失败（" + code + "）。");
		}
	}

	void handleDeleteBuddyList(String id, int code) {
		if (code == 200) {
			handleDeleteDataElement(id, 1);
		} else {
			m_cm.showSimpleDialog("删除分组失败（" + code + "）。");
		}
	}

	void handleMatchFriends(int code, Contact[] contacts) {
		if (code == 200) {
			notify(72, 211, contacts);
		} else {
			notify(79, 211, Integer.valueOf(code));
		}
	}

	// ================================================================ clusters

	/** The user's clusters: with replace, they take the place of the stored ones. */
	void handleNTFPGGroupList(Cluster[] clusters, boolean replace) {
		if (replace) {
			handleDeleteAllElementsByType(3);
		}
		handleAddDataElements(clusters, 3);
	}

	void handleNTFPGGroupListACK(BaseDataElement[] clusters) {
		handleUpdateDataElements(clusters, 3);
	}

	void handlePGPresenceChanged(Cluster[] clusters) {
		handleUpdateDataElements(clusters, 3);
	}

	void handleExpelCluster(String uri) {
		handleDeleteDataElement(uri, 3);
		m_cm.showSimpleDialog("您已被移出群。");
	}

	void handleManagerDeleteGroup(String uri, String name, String time) {
		handleDeleteDataElement(uri, 3);
		m_cm.showSimpleDialog(Utility.replaceString("群“{0}”已被解散。", new String[] { name }));
	}

	void handleManagerQuitGroup(String uri, String name) {
		notify(3, 213, new String[] { uri, name });
	}

	void handlePGJoinGroup(String uri, String name) {
		notify(3, 213, new String[] { uri, name });
	}

	void handleApproveResult(Cluster cluster, Contact contact, String text) {
		notify(3, 213, cluster);
		if (text != null) {
			m_cm.showSimpleDialog(text);
		}
	}

	void handleNTFInviteJoinGroup(Cluster cluster, Contact inviter) {
		notify(45, 239, new Object[] { cluster, inviter });
	}

	void handleInviteJoinGroup(int code, Hashtable result, String uri) {
		notify(3, code == 200 ? 213 : 256, new Object[] { result, uri });
	}

	void handleInviteJoinGroup(int code, String text, String uri) {
		notify(3, code == 200 ? 213 : 256, new Object[] { text, uri });
	}

	void handleSearchGroup(int code) {
		notify(79, 211, Integer.valueOf(code));
	}

	void handleSearchGroup(int code, int total, Vector clusters, Action action) {
		notify(71, 211, new Object[] { Integer.valueOf(total), clusters, action });
	}

	void handleQuitCluster(int code, String uri, boolean byUser) {
		if (code == 200) {
			handleDeleteDataElement(uri, 3);
		} else if (byUser) {
			m_cm.showSimpleDialog("退出群失败（" + code + "）。");
		}
	}

	void handleApplyCluster(int code, Cluster cluster, boolean direct) {
		if (code == 200 && direct) {
			handleAddDataElement(cluster, 3);
		} else {
			notify(44, code == 200 || code == 202 ? 211 : 256, cluster);
		}
	}

	// ================================================================ IM sessions

	/** A message of an IM session: kept in the session, which is made when it is new. */
	void handleMsgImUasImession(long callId, int cseqId, String from, String source,
			String senderName, String message, String time) {
		String target = source != null ? source : from;
		IMSession ims = m_cm.getImsessionByCallId(callId);
		if (ims == null) {
			ims = m_cm.getImsessionByUri(target);
		}
		boolean created = ims == null;
		if (created) {
			ims = new IMSession(callId, cseqId, target, from, IMSession.IM_1V1);
		}
		Contact sender = (Contact) handlegetBaseDataElement(from, 0);
		if (sender == null) {
			sender = new Contact(from);
			if (senderName != null) {
				sender.setNickName(senderName);
			}
		}
		ims.addMessage(time == null ? Utility.getTimeinView() : time, sender, message,
				source != null ? IMMessage.TYPE_CLUSTER : IMMessage.TYPE_ONE_VS_ONE);
		if (created) {
			handleAddDataElement(ims, 7);
		} else {
			handleUpdateDataElement(ims, 7);
		}
	}

	void handleErrorMesImUas(long callId, int cseqId, String text) {
		IMSession ims = m_cm.getImsessionByCallId(callId);
		if (ims != null) {
			ims.addMessage(Utility.getTimeinView(), null, text, IMMessage.TYPE_SYSTEM_ERROR);
			handleUpdateDataElement(ims, 7);
		}
	}

	/** The server confirms the reply: the session stays valid. */
	void handleSendNtfRspOkToServer(long callId, int cseqId, int method, String uri) {
		Action ok = new Action(Action.TYPE_SERVER_MSG);
		ok.addParameter("callid", new Long(callId));
		ok.addParameter("cseqid", new Integer(cseqId));
		ok.addParameter("method", new Integer(method));
		ok.addParameter("target", uri);
		ok.setServerMsgType(Action.SER_MES_TYPE_NTF_RSP_OK);
		m_cm.executeAction(ok);
	}

	void handleToServerRsp(long callId, int cseqId, int method, int state) {
		Action rsp = new Action(Action.TYPE_SERVER_MSG);
		rsp.addParameter("callid", new Long(callId));
		rsp.addParameter("cseqid", new Integer(cseqId));
		rsp.addParameter("method", new Integer(method));
		rsp.addParameter("state", new Integer(state));
		rsp.setServerMsgType(Action.SER_MES_TYPE_NTF_RSP_OK);
		m_cm.executeAction(rsp);
	}

	private void setState(long callId, byte state) {
		IMSession ims = m_cm.getImsessionByCallId(callId);
		if (ims != null) {
			ims.setSessionState(state);
			handleUpdateDataElement(ims, 7);
		}
	}

	void handleInviteImUac(long callId, int cseqId, int code, String uri, Action action) {
		setState(callId, code == 200 ? IMSession.IM_STATE_VALID : IMSession.IM_STATE_INVALID);
	}

	void handleRspImInviting(long callId, int cseqId, String uri, boolean accepted,
			boolean voiceClip) {
		IMSession ims = m_cm.getImsessionByCallId(callId);
		if (ims != null) {
			ims.setSupportVoiceClip(voiceClip);
		}
		setState(callId, accepted ? IMSession.IM_STATE_VALID : IMSession.IM_STATE_INVALID);
	}

	void handleTringInviting(long callId, int cseqId, String uri) {
		notify(65, 213, uri);
	}

	void handleAckImUasIvrImession(long callId, int cseqId) {
		setState(callId, IMSession.IM_STATE_VALID);
	}

	void handleAckImUasMessageImession(long callId, int cseqId, String uri) {
		setState(callId, IMSession.IM_STATE_VALID);
	}

	void handleAckImUasTempGroupImession(long callId, int cseqId, String uri) {
		setState(callId, IMSession.IM_STATE_VALID);
	}

	void handleByeImUac(int code, String uri, long callId) {
		setState(callId, IMSession.IM_STATE_INVALID);
	}

	void handleByeImUasImession(long callId, int cseqId, int method, String uri) {
		setState(callId, IMSession.IM_STATE_INVALID);
	}

	void handleByeRspIvrUasImsession(long callId, int cseqId, int method, String uri) {
		setState(callId, IMSession.IM_STATE_INVALID);
	}

	void handleCancelRspIvrUasImession(long callId, int cseqId, String uri) {
		setState(callId, IMSession.IM_STATE_INVALID);
	}

	void handleCreateTemporaryGroupError(int code) {
		m_cm.showSimpleDialog("创建多人会话失败（" + code + "）。");
	}

	void handleUserEnterOnMuliti(String sessionUri, String userUri) {
		notify(25, 211, new String[] { sessionUri, userUri });
	}

	void handleUserLeftOnMuliti(String sessionUri, String userUri) {
		notify(25, 212, new String[] { sessionUri, userUri });
	}

	// ================================================================ voice (IVR)

	/** An IVR invitation rings: the ringing thread answers with 180 until it is taken. */
	void handleInvitingIVR(String inviteUri) {
		SysVariable.isRing = true;
		new RingingThread(this, inviteUri).start();
	}

	void handleTimeOutInvitingImUas() {
		m_cm.showSimpleDialog("语音邀请已超时。");
	}

	void handleCancleIvrInvite() {
		SysVariable.isRing = false;
		notify(65, 255, null);
	}

	void handleCancleIvrInvite(String uri) {
		SysVariable.isRing = false;
		notify(65, 255, uri);
	}

	void handleStopIvrInvite() {
		SysVariable.isRing = false;
		m_cm.setIvrInviteRunning(false);
	}

	void handleStartVoiceChat(int code, String uri, String[] participants) {
		notify(66, code == 200 ? 211 : 256, new Object[] { uri, participants });
	}
}
