package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Portrait;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.ServicesList;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.util.Hashtable;
import java.util.Vector;

class ServerMsgParser {
	private final CoreModule m_cm;
	private final ServerMsgHandler m_smh;

	protected void parseRegIIC(Action action, XmlNode xn) {
		if (xn != null) {
			XmlNode userNode = xn.findNode("user");
			if (userNode != null){
				// The sid and uri are read from the root node, not from the user node. A second
				// request of server type 102 is then sent, flagged as coming from this step.
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SID, xn.getProperty("sid"));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_URI, xn.getProperty("uri"));
				Action getSSIC = new Action(6);
				getSSIC.setServerMsgType(102);
				getSSIC.addParameter("is reg iic", new Boolean(true));
				getSSIC.addParameter("object", action.getParameter("object"));
				m_cm.executeAction(getSSIC);
			} else {
				// A missing user node reports failure with no code or message. An error node can
				// report a second failure afterwards.
				m_smh.handleRegFail(null, null);
			}

			// The error node is checked even after success, so a response carrying both nodes both
			// continues and reports failure.
			XmlNode errorNode = xn.findNode("error");
			if (errorNode != null) {
				String errorCode = errorNode.getProperty("code");
				String errorMsg = errorNode.getProperty("user-msg");
				m_smh.handleRegFail(errorCode, errorMsg);
			}

		}
	}

	protected void parseNTFContactList(Hashtable heanders, byte[] body, int bodyIndex, int method, int event) {
		try {
			// The keep-alive is restarted before any parsing, so it runs even when parsing stops
			// early.
			m_cm.keepAliveStart(210000L);
			int length = 0;

			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);

			McpNode versionNode = mcpNode.findNode(211908);
			String version = versionNode.getProperty(211841);

			String previousVersion = LogicSet.getLogicSet().getProperties().getString(Properties.CONTACT_LIST_VERSION);

			McpNode buddylists = mcpNode.findNode(211909);
			Group[] groups = null;

			if (null != buddylists) {
				McpNode[] buddylist = buddylists.getChildNodes();
				groups = new Group[buddylist.length];
				for (int i = 0; i < groups.length; i++) {
					groups[i] = new Group();
					groups[i].setBuddy_id(buddylist[i].getProperty(211842));
					groups[i].setName(buddylist[i].getProperty(211843));

				}

				m_smh.handleAddDataElements(groups, 1);

			}

			// 版本号没变化时，所有的联系人
			if (version != null && version.equals(previousVersion)) { // 没有改变！
				LogicSet.getLogicSet().setHasNoGroupBuddy(
						LogicSet.getLogicSet().getProperties().getBool(Properties.GROUP_HAS_N0_GROUP));
				LogicSet.getLogicSet().setHasChatBuddy(
						LogicSet.getLogicSet().getProperties().getBool(Properties.GROUP_HAS_CHAT_GROUP));
				// An unchanged version on reconnection returns early below. It skips the block
				// list, state change, session cleanup, version store and delayed requests. An
				// unchanged version without reconnection falls through to the shared tail.
				if (SysVariable.isReConnection) {
					SysVariable.isReConnection = false;
					//Connection success
					ComplexResult reconnectResult = m_cm.setComplexResult(true, "\u7f51\u7edc\u8fde\u63a5\u6210\u529f");
					m_cm.notifyUpperPlatform(null, 60, 237, reconnectResult);
					m_cm.handleReConnectionSuccess();
					/**
					 * AppState for login success*/
					m_cm.notifyUpperPlatform(null, 50, 222, "\u5df2\u767b\u5f55");

					BaseDataElement[] localCluster = m_smh.handlegetBaseDataElements(3);
					m_smh.handleNTFPGGroupListACK(localCluster);
					return;
				}
			} else {
				McpNode[] buddieNode = null;
				McpNode[] mbuddieNode = null;
				McpNode[] chatsNode = null;
				McpNode buddiesListNode = mcpNode.findNode(211911);
				if (null != buddiesListNode) {
					buddieNode = buddiesListNode.getChildNodes();
					if (buddieNode != null) {
						length += buddieNode.length;
					}
				}
				McpNode mbuddiesListNode = mcpNode.findNode(211913);
				if (null != mbuddiesListNode) {
					mbuddieNode = mbuddiesListNode.getChildNodes();
					if (mbuddieNode != null) {
						length += mbuddieNode.length;
					}
				}
				McpNode chatsListNode = mcpNode.findNode(211915);
				if (null != chatsListNode) {
					chatsNode = chatsListNode.getChildNodes();
					if (chatsNode != null) {
						length += chatsNode.length;
					}
				}
				if (length > 0) {

					boolean hasNoGroupBuddy = LogicSet.getLogicSet().isHasNoGroupBuddy();
					boolean hasChatBuddy = LogicSet.getLogicSet().isHasChatBuddy();

					// The capacity is the total child count of the three lists. The third argument
					// of parseContactNode tags which list each contact came from.
					Vector contactVec = new Vector(length);
					parseContactNode(buddieNode, contactVec,0);
					parseContactNode(mbuddieNode, contactVec,1);
					parseContactNode(chatsNode, contactVec,2);

					/*
					* nickName local_name 的保存
					*/

					BaseDataElement[] localCoantacts = m_smh.handlegetBaseDataElements(0);
					if (localCoantacts != null && localCoantacts.length > 0) {
						Contact newContact = null;
						Contact localContact = null;
						for (int i = 0; i < contactVec.size(); i++) {
							newContact = (Contact) contactVec.elementAt(i);
							// Nick, local and real name and the portrait CRC are copied from the
							// stored contact. This must happen before the local contact store is
							// cleared further down, or these values are lost.
							localContact = (Contact) m_smh.handlegetBaseDataElement(newContact.getId(), 0);
							if (localContact != null) {
								newContact.setNickName(localContact.getNickName());
								newContact.setLocalName(localContact.getLocalName());
								newContact.setRealName(localContact.getRealName());
								newContact.setPortrait_crc(localContact.getPortrait_crc());
							}
						}
					}

					if (chatsNode != null && chatsNode.length > 0) {
						hasChatBuddy = true;
					}
					if (contactVec.size() > 0) {
						Contact[] contacts = new Contact[contactVec.size()];
						int i = 0;
						for (i = 0; i < contacts.length; i++) {
							contacts[i] = (Contact) contactVec.elementAt(i);
							// This flag starts from the value kept in LogicSet, so once it is true
							// it stays true here. A single contact carrying this group ID is
							// enough to set it.
							if (!hasNoGroupBuddy && contacts[i].getGroupIDStr().equals("\u672a\u5206\u7ec4")) {
								hasNoGroupBuddy = true;
							}
						}
						// The slot count is the server groups plus one extra slot for each flag.
						// For example, 4 server groups with both flags set gives 6 slots: the chat
						// group at index 4 and the no-group at index 5.
						int groupLength = (hasChatBuddy ? 1 : 0) + (hasNoGroupBuddy ? 1 : 0) + groups.length;
						Group[] grps = new Group[groupLength];
						for (i = 0; i < groups.length; i++) {
							grps[i] = groups[i];
						}
						if (hasChatBuddy || hasNoGroupBuddy) {
							if (hasChatBuddy && hasNoGroupBuddy) {
								grps[grps.length - 1] = SysConstants.noGroup;
								grps[grps.length - 2] = SysConstants.chatGroup;
							} else if (hasChatBuddy) {
								grps[grps.length - 1] = SysConstants.chatGroup;
							} else {
								grps[grps.length - 1] = SysConstants.noGroup;
							}
							LogicSet.getLogicSet().setHasNoGroupBuddy(hasNoGroupBuddy);
							LogicSet.getLogicSet().setHasChatBuddy(hasChatBuddy);
						}

						if (LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE).length() != 0) {
							LogicSet.getLogicSet().setGroupDisplayMode(
									LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE),
									contacts);
						} else {
							m_cm.restoreGroups(grps);
							m_cm.notifyUpperPlatformGroupAdd(grps);
						}

						//remove Contact
						Action clearLocalContact = new Action(61);
						clearLocalContact.addParameter("object", Utility.getIntegerByValue(0));
						m_cm.executeAction(clearLocalContact);

						m_cm.notifyUpperPlatform(null, 0, 214, new Contact[0]);
						m_smh.handleAddDataElements(contacts, 0);
						m_cm.notifyUpperPlatformContactAdd(contacts);
					}

				} else {
					if (LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE).length() != 0) {
						LogicSet.getLogicSet().setGroupDisplayMode(
								LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE));
					} else {
						m_cm.notifyUpperPlatformGroupAdd(groups);
					}
				}
			}
			m_cm.log(getClass(), "NTF_ContactList parse OK!");

			m_cm.notifyUpperPlatform(null, 50, 222, "\u5df2\u767b\u5f55");

			if (ViewsManager.getInstance().getCurrentViewID() != 3) {
				m_cm.notifyViewSwitch(3, null);
			}

			McpNode blackListNode = mcpNode.findNode(211917);
			Vector contactVec = null;
			if (blackListNode != null) {
				//remove block all.
				Action clearBlockContact = new Action(61);
				clearBlockContact.addParameter("object", Utility.getIntegerByValue(2));
				m_cm.executeAction(clearBlockContact);

				m_cm.notifyUpperPlatform(null, 2, 214, new Contact[0]);
				McpNode[] blacksNode = blackListNode.getChildNodes();
				length = blacksNode.length;
				contactVec = new Vector(length);
				parseContactNode(blacksNode, contactVec,-1);
				if (contactVec.size() > 0) {
					Contact[] contacts = new Contact[contactVec.size()];
					for (int i = 0; i < contactVec.size(); i++) {
						contacts[i] = (Contact) contactVec.elementAt(i);
					}
					m_smh.handleAddDataElements(contacts, 2);
					m_cm.notifyUpperPlatform(null, 2, 211, contacts);
				}
			}

			// mark the contacts found in the block list as blocked
			BaseDataElement[] blockContacts = m_smh.handlegetBaseDataElements(null, 2);
			Vector needUpdateContactsVect = new Vector();
			if (blockContacts != null && blockContacts.length != 0) {
				for (int i = 0; i < blockContacts.length; i++) {
					// Only block-list entries that also exist among stored contacts (type 0) are
					// marked. All of them are then updated and notified in one batch.
					Contact temp = (Contact) m_smh.handlegetBaseDataElement(blockContacts[i].getId(), 0);
					if (temp != null) {
						temp.setBlocked(true);
						needUpdateContactsVect.addElement(temp);
					}
				}
			}
			int gotBlackNodeSize = needUpdateContactsVect.size();
			if (gotBlackNodeSize > 0) {
				Contact[] needUpdateContacts = new Contact[gotBlackNodeSize];
				for(int i = 0;i<gotBlackNodeSize;i++){
					needUpdateContacts[i] = (Contact)needUpdateContactsVect.elementAt(i);
				}
				m_smh.handleUpdateDataElements(needUpdateContacts, 0);
				m_cm.notifyUpperPlatform(null, 0, 213, needUpdateContacts);
			}
			// 已注册，登录成功，所有变量复位
			SysVariable.reg2Sent = false;
			SysVariable.dontResponseToServer = false;

			m_cm.setState(222);

			// 通知所有联系人
			BaseDataElement[] bcts = m_smh.handlegetBaseDataElements(null, 0);
			if (bcts != null && bcts.length > 0) {
				Contact[] cts = new Contact[bcts.length];
				Portrait cp = null;
				Vector cps = new Vector();
				int i = 0 ;
				for (i = 0; i < bcts.length; i++) {
					cts[i] = (Contact) bcts[i];
					// Portrait copies are gathered before the portrait store is cleared below.
					// They are re-added only when the version changed.
					cp = (Portrait) m_smh.handlegetBaseDataElement(cts[i].getId(), 31);
					if (cp != null) {
						cts[i].setImageData(cp.getImgData());
						cps.addElement(new Portrait(cts[i].getId(), cp.getImgData()));
					}
				}
				m_cm.notifyUpperPlatform(null, 0, 213, cts);
				// A null version never enters this branch, so stored portraits are kept.
				if(version !=null && !version.equals(previousVersion)){
					//先清除
					Action clearPortrait = new Action(61);
					clearPortrait.addParameter("object", Utility.getIntegerByValue(31));
					m_cm.executeAction(clearPortrait);

					//通知界面清空头像
					m_cm.notifyUpperPlatform(null, 31, 214, new Portrait[0]);
					//上传到内存
					if(cps.size()>0){
						Portrait[] cpsArray = new Portrait[cps.size()];
						for(i = 0;i<cps.size();i++){
							cpsArray[i] = (Portrait)cps.elementAt(i);
						}
						m_smh.handleAddDataElements(cpsArray, 31);
					}
				}
			}
			m_cm.notNotifyPrenceVoiceTip();
			SysVariable.nextLoginState = 217;
			m_cm.socketStopIsSubjective = false; // 登陆成功，则socketStopIsSubjective改为false
			if(SysVariable.isCloseConntLogin) {
				SysVariable.isCloseConntLogin |= SysVariable.isCloseConntLogin;
			}

			BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(7);
			if(bdes!=null) {
				for(int i = 0;i<bdes.length;i++) {
					IMSession ims = (IMSession)bdes[i];
					// Only sessions of type 1 are handled. When the target is not a stored contact
					// or is a chat buddy, a bye is sent and the session is deleted. Otherwise it
					// is kept and updated.
					if(ims.getImType() == 1) {
						ims.setSessionState((byte) 0);
						String targetUri = ims.getTargetUri();
						BaseDataElement ccc = m_smh.handlegetBaseDataElement(targetUri, 0);
						if(ccc==null || ((Contact)ccc).isChatBuddy()) {
							// 发送bye
							Action byeImAction = new Action(6);
							byeImAction.setServerMsgType(145);
							byeImAction.addParameter("callid", new Long(ims.getCallId()));
							byeImAction.addParameter("cseqid", new Integer(ims.getCseqId()));
							byeImAction.addParameter("target", ims.getTargetUri());
							m_cm.executeAction(byeImAction);
							// 关闭IM会话
							m_smh.handleDeleteDataElement(ims.getId(), 7);
							m_cm.notifyUpperPlatform(null, 7, 212, ims);
						} else {
							m_smh.handleUpdateDataElement(ims, 7);
							m_cm.notifyUpperPlatform(null, 7, 213, ims);
						}
					}
				}
			}
			// Storing the version last means that if an Error aborts parsing earlier, the old
			// version stays stored, and the next notification takes the full rebuild branch again.
			LogicSet.getLogicSet().getProperties().setString(Properties.CONTACT_LIST_VERSION, version);// 在全部更新完成后，放心的存储version信息
			// 更新联系人组。
			BaseDataElement[] localCluster = m_smh.handlegetBaseDataElements(3);
			m_smh.handleNTFPGGroupListACK(localCluster);

			BaseDataElement[] amsAppList = m_smh.handlegetBaseDataElements(null, 5);
			if(amsAppList!=null && amsAppList.length>0){
				m_cm.notifyUpperPlatform(null, 5, 211, amsAppList);

			}

			// Follow-up requests go out only after the local contact, group and session state is
			// in place.
			sendDelayRequest();
		} catch (Error er) {
			m_cm.log(getClass(), er.toString());
		}
	}

	/**
	 * Sends four requests in a fixed order. The login request is marked as a duplicate with call
	 * id 1.
	 */
	private void sendDelayRequest() {
		Action amsAction = new Action(6);
		amsAction.setServerMsgType(186);
		m_cm.executeAction(amsAction);

		Action loginAction = new Action(6);
		loginAction.addParameter("c_callid", new Long(1L));
		loginAction.addParameter("duplicate", new Boolean(true));
		loginAction.setServerMsgType(101);
		m_cm.executeAction(loginAction);

		Action getGlobalPermission = new Action(6);
		getGlobalPermission.setServerMsgType(140);
		m_cm.executeAction(getGlobalPermission);

		Action getGroupCategory = new Action(6);
		getGroupCategory.setServerMsgType(171);
		m_cm.executeAction(getGroupCategory);
	}

	protected void parseNTFPersonalInfo(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
		//clear first;
		Action clearPersonalInfo = new Action(61);
		clearPersonalInfo.addParameter("object", Utility.getIntegerByValue(4));
		m_cm.executeAction(clearPersonalInfo);

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

		McpNode eventNode = mcpNode.findNode(210372);
		Contact userContact = (Contact)m_smh.handlegetBaseDataElement(
				LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI), 4);

		// When no self contact is stored, one is created and added with the user URI. Its state is
		// set to "400" whether it was found or created.
		if (userContact == null) {
			userContact = new Contact();
			userContact.setUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
			userContact.setState(String.valueOf(400));
			m_smh.handleAddDataElement(userContact, 4);
		}
		userContact.setState(String.valueOf(400));
		userContact.setRealName(eventNode.getProperty(210307));
		userContact.setNickName(eventNode.getProperty(210308));
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME, eventNode.getProperty(210308));
		userContact.setWorkEmail(eventNode.getProperty(210330));
		userContact.setWorkPhone(eventNode.getProperty(210327));
		userContact.setGender(eventNode.getProperty(210309));
		userContact.setImpresa(eventNode.getProperty(210310));
		userContact.setVersion(eventNode.getProperty(210305));
		userContact.setBirth_date(eventNode.getProperty(210312));
		userContact.setMobile_no(eventNode.getProperty(210306));

		boolean needGetPortrait = true;
		String portrait_crc = eventNode.getProperty(210311);
		// A portrait CRC of "0" skips the portrait request at the end.
		if (portrait_crc.equals("0")) {
			needGetPortrait = false;
		}
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_CITY_CODE, eventNode.getProperty(210316));
		userContact.setCity(eventNode.getProperty(210316));
		userContact.setProvince(eventNode.getProperty(210315));
		userContact.setNation(eventNode.getProperty(210314));
		ServicesList temp = SysConstants.s_h_services;
		McpNode serviceNode = mcpNode.findNode(210373);
		if (serviceNode != null) {
			McpNode[] serviceNodes = serviceNode.getChildNodes();
			if (serviceNodes != null && serviceNodes.length != 0) {
				for (int i = 0; i < serviceNodes.length; i++) {
					temp
							.subscriberService(serviceNodes[i]
									.getProperty(210335));
					// Any of services "50", "51" or "52" marks the user as VIP and raises the
					// buddy limit to "500".
					if (serviceNodes[i].getProperty(210335).equals("50")
							|| serviceNodes[i].getProperty(210335).equals("51")
							|| serviceNodes[i].getProperty(210335).equals("52")) {
						userContact.setVip(true);
						SysConstants.s_p_max_buddies = "500";
					}
				}
			}
		}

		McpNode configNode = mcpNode.findNode(210375);
		//根据天气预报配置的返回情况, 来更新城市代码对应的天气预报
		if (configNode != null) {
			// "-1" keeps the city code already stored. The weather city is always taken from the
			// stored property, so it reflects either value.
			if (!"-1".equals(configNode.getProperty(210359)))
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_CITY_CODE,
						configNode.getProperty(210359));
			userContact.setWeatherCity(LogicSet.getLogicSet().getProperties().getString(Properties.USER_CITY_CODE));

			McpNode phrasesNode = configNode
					.findNode(210376);
			if (phrasesNode != null) {
				McpNode[] phraseNodes = phrasesNode.getChildNodes();
				if (phraseNodes != null && phraseNodes.length != 0) {
					StringBuffer phrasesTemp = new StringBuffer();
					for (int i = 0; i < phraseNodes.length; i++) {
						// Phrases are joined with a trailing separator. For example, two phrases a
						// and b are stored as "a|b|".
						phrasesTemp.append(phraseNodes[i]
								.getProperty(210340)+"|");
					}
					LogicSet.getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, phrasesTemp.toString());
				}
			}
		}

		Portrait selfPortrait = (Portrait) m_smh.handlegetBaseDataElement(userContact
				.getId(),
				31);
		if (selfPortrait != null) {
			userContact.setImageData(selfPortrait.getImgData());
		}
		m_cm.notifyUpperPlatform(null, 4, 211, userContact);

		if (needGetPortrait) {
			String personalSize = LogicSet.getLogicSet().getProperties().getString(Properties.PERSONAL_PORTRAIT_SIZE);
			// An empty or missing size falls back to "32". So does any size other than 24, 32, 64
			// or 96.
			if (personalSize == null || personalSize.length() < 1) {
				personalSize = "32";
			}
			if (!personalSize.equals("24")
					&& !personalSize.equals("32")
					&& !personalSize.equals("64")
					&& !personalSize.equals("96")) {
				personalSize = "32";
			}
			//post get all Portrait
			getContactPortrait(userContact,
					"image/jpeg,image/gif,image/bmp,image/png", personalSize,
					portrait_crc);
		}
	}

	private void parseNTFPersonalScore(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
		try {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);

			McpNode score = mcpNode.findNode(226244);
			if (score != null) {
				// The level is saved both in properties and on the stored self contact. The
				// contact is notified only if it exists.
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SCORE_VALUE,
						score.getProperty(226177));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SCORE_LEVEL,
						score.getProperty(226178));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_EXPERIENCE,
						score.getProperty(226179));

				Contact self = (Contact) m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),
						4);
				if (self != null) {
					self.setScoreLevel(score.getProperty(226178));
					m_cm.notifyUpperPlatform(null, 4, 213, self);
				}
			}
		} catch (Exception e) {
			// Any exception stops score handling and is only logged, so properties set before it
			// stay written.
			m_cm.log(getClass(), e);
		}
	}
}
