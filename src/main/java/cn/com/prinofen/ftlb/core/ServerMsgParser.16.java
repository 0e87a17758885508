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
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns server responses and notifications into handler calls, stored settings and upper-platform
 * notices. Most parsers fill an McpNode through parseMcpBody before reading it by numeric node and
 * property ids.
 */
class ServerMsgParser {
	private final CoreModule m_cm;

	private final ServerMsgHandler m_smh;

	
	private void parseGetAms(XmlNode xn) {
		if (xn != null) {
			XmlNode appNode = xn.findNode("applications");
			// store ams version
			if (appNode != null) {
				LogicSet.getLogicSet().getProperties().setString(
						Properties.USER_AMS_VERSION,
						appNode.getProperty("version"));

				// store ams
				XmlNode[] itemsNode = appNode.getChildNodes();
				BaseDataElement[] amsAppList = null;
				if (itemsNode != null && itemsNode.length > 0) {
					amsAppList = new BaseDataElement[itemsNode.length];
					for (int i = 0; i < itemsNode.length; i++) {
						if (itemsNode[i] == null)
							continue;
						String type = itemsNode[i].getProperty("type");
						String url = null;
						String iconUrl = null;
						String downloadurl = null;
						Vector channel = new Vector();
						String name = itemsNode[i].getProperty("name");
						String description = itemsNode[i]
								.getProperty("description");

						XmlNode itemChildNodes[] = itemsNode[i].getChildNodes();
						if (itemChildNodes != null && itemChildNodes.length > 0) {
							for (int j = 0; j < itemChildNodes.length; j++) {
								if ("param".equals(itemChildNodes[j].getType())) {
									String key = itemChildNodes[j]
											.getProperty("key");
									if ("icon".equals(key)) {
										iconUrl = itemChildNodes[j].getText();
									} else if ("url".equals(key)) {
										url = itemChildNodes[j].getText();
									} else if ("download-url".equals(key)) {
										downloadurl = itemChildNodes[j]
												.getText();
									}
								} else if ("channel".equals(itemChildNodes[j]
										.getType())) {
									// The channel entry is always four strings in the order icon,
									// name, url, package.
									String[] channelStringArray = {
											itemChildNodes[j]
													.getChildText("icon"),
											itemChildNodes[j]
													.getChildText("name"),
											itemChildNodes[j]
													.getChildText("url"),
											itemChildNodes[j]
													.getChildText("package") };
									channel.addElement(channelStringArray);
								}
							}
						}
						// Type "news" maps to 2; a missing or any other type stays 0.
						int itemType = 0;
						if (type != null) {
							if (type.equals("news")) {
								itemType = 2;
							}
						}
						BaseDataElement temp = m_smh.handleAmsApplication(name,
								itemType, 
								description, channel, url, iconUrl, downloadurl, i);
						// A null item leaves its slot null, and i is passed on as the position, so
						// slots keep the server order even with gaps.
						amsAppList[i] = temp;
					}
				}

				// clear local ams
				Action clearLocalAms = new Action(61);
				// The clear action, the 214 notice with an empty array, then the add and the 211
				// notice must run in this order, so the upper layer sees the old list emptied
				// before the new one arrives. With no items the local list is still cleared and
				// nothing is added.
				clearLocalAms.addParameter("object", Utility.getIntegerByValue(5));
				m_cm.executeAction(clearLocalAms);
				// notify upper platform
				m_cm.notifyUpperPlatform(null, 5,
						214,
						new AMSData[0]);
				if (amsAppList != null) {
					m_smh.handleAddDataElements(amsAppList, 5);
					m_cm.notifyUpperPlatform(null, 5,
							211, amsAppList);
				}
			}
			// The news version is stored even when there is no applications node.
			XmlNode newsNode = xn.findNode("news");
			if (newsNode != null) {
				Properties properties = LogicSet.getLogicSet().getProperties();
				properties.setString(Properties.USER_NEWS_VERSION, newsNode.getProperty("version"));
			}
		}
	}

	private void parseWeatherInfo(XmlNode xn) {
		if (xn != null) {
			String city = "";
			String time = "";
			Vector weatherVector = new Vector();
			XmlNode[] itemsNode = xn.getChildNodes();
			if (itemsNode != null) {
				Vector amsWeatherVec = new Vector();
				int i;
				for (i = 0; i < itemsNode.length; i++) {
					XmlNode childNode = itemsNode[i];
					if ("weather".equals(childNode.getType())) {
						XmlNode [] weatherNodes = childNode.getChildNodes();
						if (weatherNodes != null) {
							String date = "";
							String code = "";
							String description = "";
							String temperature = "";
							String wind_direction = "";
							String wind_power = "";
							for (int m = 0; m < weatherNodes.length; m++) {
								String type = weatherNodes[m].getType();
								if ("date".equals(type)) {
									date = weatherNodes[m].getText();
								} else if ("code".equals(type)) {
									code = weatherNodes[m].getText();
								} else if ("description".equals(type)) {
									description = weatherNodes[m].getText();
								} else if ("temperature".equals(type)) {
									temperature = weatherNodes[m].getText();
								}
							}
							weatherVector.addElement(new String[] { date, code,
									description, temperature, wind_direction,wind_power });
						}
					} else if ("display".equals(childNode.getType())) {
						XmlNode[] displayNodes = childNode.getChildNodes();
						if (displayNodes != null) {
							for (int n = 0; n < displayNodes.length; n++) {
								if ("city".equals(displayNodes[n].getType())) {
									city = displayNodes[n].getText();
								} else if ("time".endsWith(displayNodes[n]
										.getType())) {
									time = displayNodes[n].getText();
								}
							}
						}
					}
					BaseDataElement temp = m_smh.handleWeatherInfo(city, time,
							weatherVector);
					if (temp != null) {
						// Each non-null result from handleWeatherInfo consumes the oldest queued
						// forecast, so one forecast entry is dropped for every weather element
						// produced; wind direction and power always stay empty strings.
						weatherVector.removeElementAt(0);
						amsWeatherVec.addElement((Object)temp);
					}
				}
				int size = amsWeatherVec.size();
				BaseDataElement[] amsWeatherList = new BaseDataElement[size];
				for (i = 0; i < size; i++) {
					amsWeatherList[i] = (BaseDataElement) amsWeatherVec.elementAt(i);
				}
				if (amsWeatherList!=null) {
					m_cm.notifyUpperPlatform(null, 9,
							211, amsWeatherList);
					m_smh.handleDeleteAllElementsByType(9);
					m_smh.handleAddDataElements(amsWeatherList, 9);

				} else {
					amsWeatherList = m_smh.handlegetBaseDataElements(null, 9);
					m_cm.notifyUpperPlatform(null, 9,
							211, amsWeatherList);
				}
			}
		}
	
		
	}
	
	/*
	 * 解析设置个人配置的响应
	 */
	
	protected void parseSVCSetPersonalConfig(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {

		// Only a 200 response is parsed; any exception is logged and dropped.
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				mcpNode.findNode(735426);
			} catch (Exception e) {
				m_cm.log(getClass(), e);
			}

		}
	}
	
	/* 短信部分*/

	protected void parseHandleMsgSendSMS(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, Action action,
			int bodyIndex) {
		// The session is looked up by the To header. After any error message, the contact's SMS
		// receive setting is checked, and the session is always updated and re-notified.
		IMSession ims = m_cm.getImsessionByUri(Utility.getTo(headers));
		if (statusCode == 486) {
			String reason = "短信超过上限,发送失败.";
			McpNode mcpNode = new McpNode(body,bodyIndex);
			parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
					Utility.getEvent(headers), mcpNode);
			McpNode errorNode = mcpNode.findNode(414914);
			if(errorNode!=null){
				String temp=errorNode.getProperty(414848);
				// Monthly and daily limits get their own text; any other reason keeps the general
				// over-limit message.
				if("sms-monthly-limit".equals(temp)){
					reason="月短信超过上限,发送失败.";
				}else if("sms-daily-limit".equals(temp)){
					reason="日短信超过上限,发送失败.";
				}
			}

			String time = Utility.getTimeinView();
			(ims).addMessage(time, null, reason, 9);
		} else if (statusCode == 404) {
			String time = Utility.getTimeinView();
			(ims).addMessage(time, null, "接收者不存在,发送失败.",
					9);
		}
		try {
			String uri=ims.getTargetUri();
			Contact contact = (Contact) (m_smh.handlegetBaseDataElement(uri,
					0));
			if (!contact.canReceivePrinofenSMS()) {
				
				String	time = Utility.getTimeinView();
				//短信发送失败,对方拒绝接收!通知用户
				(ims).addMessage(time, null, "短信发送失败,对方拒绝接收!",
						9);
					
			} 
			m_cm.getDataContainer().updateDataElement(ims,
					7);
			m_cm.notifyUpperPlatform(null,
					7, 213, ims);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

	}

	
	
	/* 离线消息发送失败时的错误提示 */
	protected void parseHandleMsgOfflineMessage(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, Action action,
			int bodyIndex) {
		switch (statusCode) {
		// 用户不存在。
		case 404:
			m_cm.showSimpleDialog("用户不存在。该用户可能已经暂停或关闭了飞信服务。");
			break;
		// 对方离线消息存储空间满。
		case 520:
			m_cm.showSimpleDialog("对方离线消息存储空间满。");
			break;
		// 发送消息数已超上限
		case 486:
			m_cm.showSimpleDialog("对不起，您的短信发送数已超上限。");
			break;
		default:
			break;
		}
	}
	/* P2P、临时会话处理 */
	private void parseHandleInviteImUac(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, Action action) {
		String targetUri = Utility.getTo(headers);
		m_smh.handleInviteImUac(reqCallId, reqCseqId, statusCode, targetUri,
				action);
	}

	protected void parseHandleMsgImUac(int statusCode, Action action) {
		if (statusCode != 200) {
			String message = (String) action.getParameter("message");
			// For a non-200 status the action must carry a Long under "callid".
			long callID = ((Long)action.getParameter("callid")).longValue();
			m_smh.handleErrorMesImUas(callID, statusCode, message);
		}
	}

	protected void parseNTFGroup(Hashtable heanders, byte[] body, int bodyIndex,
			int method, int event) {

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

		McpNode[] presenceNodes;
		McpNode eventNode = mcpNode.findNode(220096);
		if (eventNode == null) {
			// Without node 220096 the body carries a single presence node under 220099; otherwise
			// every child of the event node is processed.
			presenceNodes = new McpNode[] { mcpNode.findNode(220099) };
		} else
			presenceNodes = eventNode.getChildNodes();

		for (int i = 0; i < presenceNodes.length; i++) {

			String type = presenceNodes[i].getProperty(220032);
			String groupUri = presenceNodes[i].getProperty(220033);
			// The member URI is read from the first child of each presence node. Types other than
			// UserEntered and UserLeft are ignored.
			String mumberUri = presenceNodes[i].getChildNodes()[0]
					.getProperty(220034);
			if ("UserEntered".equals(type)) {
				m_smh.handleUserEnterOnMuliti(mumberUri, groupUri);
			} else if ("UserLeft".equals(type)) {
				m_smh.handleUserLeftOnMuliti(mumberUri, groupUri);
			}
		}
	}

	protected void parseHandlerAddparticipant(int statusCode) {
		if (statusCode == 200) {
			// 暂时do nothing
		} else if (statusCode == 520) {
			m_smh.handleCreateTemporaryGroupError(statusCode);
		}
	}

	protected void parseAckImUas(Hashtable headers) {
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);

		// This matches only the IVR invite last stored by parseInviteImUas; every other ACK with a
		// From header goes to the message or temp-group path, and an ACK without From is ignored.
		if (callID == SysVariable.tempCallID) {// IVR命令
			m_smh.handleAckImUasIvrImession(callID, cseqID);
		} else {// 其它命令
			String uri = Utility.getFrom(headers);
			if (uri != null) {
				String fromUri = Utility.uriToSid(uri);
				m_cm.requireOriginalRequest(callID, cseqID, true);
				// Sids starting with "TG" are temporary groups; everything else is a one-to-one
				// session.
				if (fromUri.startsWith("TG")) {
					m_smh.handleAckImUasTempGroupImession(callID, cseqID, uri);
				} else {
					m_smh.handleAckImUasMessageImession(callID, cseqID, uri);
				}
			}
		}
	}
	
	protected void parseInviteImUas(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event, boolean supportAMR) {
		Vector sup = Utility.getSupported(headers);

		// 判断对方是否支持微语音
		boolean supportVoiceClip = false;
		if (sup != null && sup.size() > 0) {
			for (Enumeration en = sup.elements(); en.hasMoreElements();) {
				String temp = (String) en.nextElement();
				if (temp.equals("VoiceClip"))
					supportVoiceClip = true;
			}
		}

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		String bodyText = mcpNode.getText();

		String uri = Utility.getFrom(headers);
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);

		// "m=message" is tested before "m=ivr", so a body containing both is treated as a message
		// invite. Any other body is answered with 488.
		if (bodyText.indexOf("m=message") >= 0) {
			String fromUri = Utility.uriToSid(uri);
			// Senders whose sid starts with "TG" never get AMR support, whatever the caller passed
			// in.
			boolean z = (fromUri.startsWith("TG") ? false : supportAMR);
			
			m_smh.handleTringInviting(callID, cseqID, uri);
			m_smh.handleRspImInviting(callID, cseqID, uri,supportVoiceClip, z);
		} else if (bodyText.indexOf("m=ivr") >= 0) {
			// While an IVR session is already running, a second IVR invite is rejected in the
			// background through a type 6 action instead of being shown; the flag set below
			// records that.
			if (SysVariable.hadIVR) {
				Action timeOutAction = new Action(6);
				timeOutAction.addParameter("callid", new Long(Utility.getCallID(headers)));
				timeOutAction.addParameter("cseqid", new Integer(Utility.getCSeq(headers)));
				timeOutAction.addParameter("object",uri);
				timeOutAction.setServerMsgType(165);
				m_cm.executeAction(timeOutAction);
				SysVariable.ivrInviteBackgroundReject = true;
			} else {
				// These three values are kept for the later ACK: parseAckImUas sends any ACK whose
				// call id equals tempCallID to the IVR handler.
				SysVariable.tempCallID = Utility.getCallID(headers);
				SysVariable.tempCseqID = Utility.getCSeq(headers);
				SysVariable.tempFromUri = Utility.getFrom(headers);
				m_smh.handleInvitingIVR(uri);
			}
		} else {
			m_smh.handleToServerRsp(callID, cseqID, method, 488);
		}

	}
	
	protected void parseSVCSetGlobalPermission(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode personalConfig = mcpNode.findNode(741826);
				//如果body中没有globalPermission元素,解析为空.
				String value= personalConfig.getProperty(741760);
				if(value!=null){
					//更新本地全局权限设置
					LogicSet.getLogicSet().getProperties().setString(Properties.S_GLOBAL_PERMISSION, value);
					m_cm.showSimpleDialog("保存成功！");
					m_cm.log(getClass(), "parse GetGlobalPermission ok");
				}else{
					m_cm.showSimpleDialog("保存失败！");
					m_cm.log(getClass(), "SVC_SetGlobalPermission error code:" + statusCode);
				}
			} else {
				m_cm.showSimpleDialog("保存失败！");
				m_cm.log(getClass(), "SVC_SetGlobalPermission error code:" + statusCode);
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	
	/*
	 * 处理用户在线状态: 
	 */
	protected void parseSVCSetPresence(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex,
			Action action) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode presenceNode = mcpNode.findNode(735938);
				//获取用户在线状态.
				String basicStatusCode=null;
				/*初始化短信在线状态*/
				String smsStatusTime=null;
				if(presenceNode!=null){
					McpNode tempNode= presenceNode.findNode(735939);
					if(tempNode!=null){
						basicStatusCode=tempNode.getProperty(735872);
					}
					tempNode=presenceNode.findNode(735940);
					if(tempNode!=null&&"sms".equals(tempNode.getProperty(735874))){
						smsStatusTime=tempNode.getText();
					}
					//解析成功
					m_cm.log(getClass(), "set presence parse OK.");
					//保存用户更新的在线状态
					boolean isHide = false;
					// Hiding depends only on whether the parameter is present, not on its value.
					if (action.getParameter("persenceStatus_hide") != null) {
						isHide = true;
					}
					//设置成功,更新下本地在线状态,短信上下线提醒设置
					m_smh.handleSetPresence(basicStatusCode,smsStatusTime,isHide);
				}	
			} else {
				// On failure a dialog appears only when the request changed the SMS online status
				// to a non-empty value.
				if(action.getParameter("smsOnlineStatus")!=null&&((String)action.getParameter("smsOnlineStatus")).length()!=0){
					m_cm.showSimpleDialog("保存失败！");
				}
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}


	private void getContactPortrait(Contact ctt, String portrait_file_type,
			String size, String portraitCrc) {

		// crc为0时不需要获取头像
		if (!(null != ctt.getPortrait_crc() && ctt.getPortrait_crc().equals(
				"0"))) {
			Action action = new Action(6);
			action.setServerMsgType(201);
			action.addParameter("object", ctt);// Contact
			action.addParameter("fileSize", size);
			action.addParameter("fileType", portrait_file_type);
			action.addParameter("is redirected url",Boolean.FALSE);
			action.addParameter("get portrait url", SysConstants.get_portrait);
			// The CRC parameter is added only when one was given.
			if (portraitCrc != null) {
				action.addParameter("portrait_crc", portraitCrc);
			}
			m_cm.executeAction(action);
		}
	}

	private void parseNTFPGInviteJoinGroup(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event) {
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),mcpNode);
		McpNode groupNode = mcpNode.findNode(752578);
		String groupUri = groupNode.getProperty(752512);
		Hashtable users = parseInviteJoin(groupNode);
		//处理被邀请加入群
		m_smh.handleInviteJoinGroup(200, users, groupUri);
	}
	
	
	private void parseSVCHandleInviteJoinGroup(int statusCode, Action action) {
		String clusterUri=((Cluster) action.
				getParameter("object")).getId();
		String clusterName=(String)action.
				getParameter("cluster name");
		m_smh.handleInviteJoinGroup(statusCode, clusterUri, clusterName);
	}
	


	private void parseSVCPGGetGroupInfo(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				// 解析群信息
				parseGroupInfo(mcpNode);
				m_cm.log(getClass(), "parse PGGetGroupInfo OK!");
			} catch (Exception e) {
				m_cm.log(getClass(), e);
			}
		}
	}

	private void parseSVCSetContactsInfo(int statusCode, long reqCallId,
			int reqCseqId, Action action) {
		if (statusCode == 200) {
			Contact contact = (Contact)action.getParameter("object");
			// The Feike version is saved before the new-Feike flag is cleared, then the stored
			// contact is updated and the upper layer is notified.
			m_cm.saveFeikeVersion(contact.getUri(), contact.getFeikeVersion());
			contact.setHadNewFeike(false);
			m_smh.handleUpdateDataElement(contact, 0);
			m_cm
					.notifyUpperPlatform(
							null,
							0,
							213, contact);
		}
	}
	
	/**
	 * 登录时选择分组方式
	 * 
	 * @param groups 默认分组
	 */
	private void notifyGroupsWhenLogin(Group[] groups) {
		String storedGroupMode = LogicSet.getLogicSet().getProperties()
				.getString(Properties.GROUP_BY_MODE);
		// Mode "1" groups by online, SMS-online and offline, and mode "2" by client type in seven
		// groups. A missing, empty or other mode uses the groups from the server. Each group uses
		// the same string for id and name.
		if (storedGroupMode != null && storedGroupMode.length() != 0) {
			if (storedGroupMode.equals("1")) {
				Group online = new Group("在线",
						"在线");
				Group smsOnline = new Group("短信在线",
						"短信在线");
				Group offline = new Group("离线",
						"离线");
				Group[] modeGroups = { online, smsOnline, offline };

				m_smh.handleAddDataElements(modeGroups, 1);

			} else if (storedGroupMode.equals("2")) {
				Group pc = new Group("PC",
						"PC");
				Group phoneClient = new Group(
						"手机终端",
						"手机终端");
				Group wap = new Group("WAP",
						"WAP");
				Group smsOnline = new Group("短信在线",
						"短信在线");

				Group mobileBuddy = new Group(
						"手机好友",
						"手机好友");
				Group Offline = new Group("离线",
						"离线");
				Group robot = new Group("机器人",
						"机器人");
				Group[] modeGroups = { pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
				m_smh.handleAddDataElements(modeGroups, 1);

			} else {
				m_smh.handleAddDataElements(groups, 1);
			}
		} else {
			m_smh.handleAddDataElements(groups, 1);
		}
	}

}
