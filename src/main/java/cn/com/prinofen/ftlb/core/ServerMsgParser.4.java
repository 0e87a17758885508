package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Portrait;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.util.Hashtable;

/**
 * Turns server replies into model updates, handler calls through m_smh, and dialogs or
 * notifications through m_cm.
 */
class ServerMsgParser {
	private final CoreModule m_cm;
	private final ServerMsgHandler m_smh;

	protected void parseSVCHandleContactRequest(int statusCode, long reqCallId, int reqCseqId,
            Hashtable headers, byte[] body, int bodyIndex) {

		Contact contact = null;
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
					Utility.getEvent(headers), mcpNode);
			McpNode contactsNode = mcpNode
					.findNode(740034);

			String version = contactsNode.getProperty(739977);
			McpNode buddyNode = contactsNode
					.findNode(740036);
			String uri = buddyNode.getProperty(739968);
			String result = buddyNode.getProperty(739969);
			String localName = buddyNode.getProperty(739970);
			String buddyLists = buddyNode
					.getProperty(739971);
			String relationStatus = buddyNode
					.getProperty(739978);

			// A result other than "1" or a relation status other than "1" returns early. In that
			// case handleAddBuddy is not called at all.
			if (!"1".equals(result)) {
				return;
			}

			if (!"1".equals(relationStatus)) {
				return;
			}
			
			// A contact already stored under type 0 is reused, so only the fields set below
			// change.
			contact = (Contact)m_smh.handlegetBaseDataElement(uri, 0);
			if (null == contact) {
				contact = new Contact();
			}
			contact.setVersion(version);
			contact.setUri(uri);
			contact.setLocalName(localName);
			contact.setGroupIds(buddyLists);
			contact.setRelation_Status(relationStatus);

			m_cm.log(getClass(), "SVC_HandleContactRequest parse OK!");
			m_cm.showSimpleDialog("您已经加为"+contact.getShowName()+"的好友");
		}
		// Any status other than 200 still reaches handleAddBuddy, with a null contact.
		m_smh.handleAddBuddy(statusCode, contact, null);

	}

	// 获取个人通讯录
	private void parseGetAddressBook(int statusCode, byte[] body, Action action) {

		// Statuses 408 and -500 both go to handleAddressBookError without reading the body.
		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}

		try {
			// An empty body produces no handler call.
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");

				boolean isEnd = true;
				if ("200".equals(resultCodeStr)) {
					XmlNode contactsNode = xn
							.findNode("contacts");
					// With no contacts node, action 18 runs and a dialog is shown.
					// handleGetAddressBook is not called on this path.
					if (contactsNode == null) { // 没备份
						m_cm.executeAction(new Action(18));
						m_cm.showSimpleDialog("您没有备份过通讯录！");
						return;
					}

					// A missing or non-numeric page attribute throws here. The catch logs it, and
					// handleGetAddressBook is not called.
					int pageCount = Integer
							.parseInt(
									contactsNode
											.getProperty("page-count"));
					int pageCurrent = Integer
							.parseInt(
									contactsNode
											.getProperty("current-page"));

					XmlNode[] contactNodes = contactsNode.getChildNodes();
					for (int i = 0; i < contactNodes.length; i++) {
						Contact tempContact = new Contact();
						String name = "";
						String tel = "";
						String tel_business = "";
						String tel_home = "";
						String tel_other = "";
						if (SysConstants.listConfigHash
								.get("FORMATTED_NAME") != null) {
							name = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("FORMATTED_NAME"));
						}
						// If the FORMATTED_NAME field is missing or blank, the name is taken from
						// NAME_FAMILY instead, when that key is configured.
						if (name == null || name.trim().equals("")) { // 如果第一种方式获取通讯录名称为空，则用另一种方式取出通讯录名称
							if (SysConstants.listConfigHash
									.get("NAME_FAMILY") != null) {
								name = contactNodes[i]
										.getProperty((String) SysConstants.listConfigHash
												.get("NAME_FAMILY"));
							}
						}
						if (SysConstants.listConfigHash
								.get("ATTR_MOBILE") != null) {
							tel = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_MOBILE"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_WORK") != null) {
							tel_business = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_WORK"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_HOME") != null) {
							tel_home = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_HOME"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_OTHER") != null) {
							tel_other = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_OTHER"));
						}

						// 截断到第一个制表符
						if (tel != null && tel.indexOf('\t') != -1) {
							// The cut keeps everything up to and including the first tab, so
							// "138\tx" becomes "138\t". The same cut is applied to the three other
							// numbers below.
							tel = tel.substring(0, tel.indexOf('\t') + 1);
						}
						if (tel_business != null
								&& tel_business.indexOf('\t') != -1) {
							tel_business = tel_business.substring(0, tel_business.indexOf('\t') + 1);
						}
						if (tel_home != null && tel_home.indexOf('\t') != -1) {
							tel_home = tel_home.substring(0, tel_home.indexOf('\t') + 1);
						}
						if (tel_other != null && tel_other.indexOf('\t') != -1) {
							tel_other = tel_other.substring(0, tel_other.indexOf('\t') + 1);
						}

						tempContact.setLocalName(Utility
								.changeToDownloadName(name));
						tempContact.setUri(tel);
						tempContact.setMobile_no(tel);
						tempContact.setWorkPhone(tel_business);
						tempContact.setHomePhone(tel_home);
						tempContact.setOtherPhone(tel_other);
						tempContact.setFlag(3);

					}
					// If more pages remain, the same action is re-sent for the next page and isEnd
					// is reported as false. For example, current-page 2 of page-count 5 requests
					// page 3.
					if (pageCurrent != pageCount) { // 下一页
						action.addParameter(
								"page",
								Utility.getIntegerByValue(pageCurrent + 1));

						m_cm.executeAction(action);
						isEnd = false;
					}
				}

				m_smh.handleGetAddressBook(resultCodeStr, isEnd);
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 设置个人通讯录
	private void parseSetAddressBook(int statusCode, byte[] body, Action action) {

		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}
		try {
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");
				m_smh.handleSetAddressBook(resultCodeStr, action);
				m_cm.log(getClass(), "parse SetAddressBook OK!");
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 获取个人通讯录相关配置信息
	private void parseGetAddressBookConfig(int statusCode, byte[] body,
			Action action) {

		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}
		try {
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");
				if ("200".equals(resultCodeStr)) {
					XmlNode[] fieldNodes = xn.getChildNodes();
					// The map is emptied before refilling. If the reply names none of the six
					// known values, the map stays empty, and parseGetAddressBook then leaves every
					// name and number as "".
					SysConstants.listConfigHash.clear();
					for (int i = 0; i < fieldNodes.length; i++) {
						String name = fieldNodes[i]
								.getProperty("name");
						String value = fieldNodes[i]
								.getProperty("value");
						String key = null;

						// A field without a "value" property throws here. The catch logs it, the
						// map keeps only the entries stored so far, and the "script" action does
						// not run.
						if (value.equals("FORMATTED_NAME")) {
							key = "FORMATTED_NAME";
						} else if (value
								.equals("NAME_FAMILY")) {
							key = "NAME_FAMILY";
						} else if (value
								.equals("ATTR_MOBILE")) {
							key = "ATTR_MOBILE";
						} else if (value
								.equals("ATTR_HOME")) {
							key = "ATTR_HOME";
						} else if (value
								.equals("ATTR_WORK")) {
							key = "ATTR_WORK";
						} else if (value
								.equals("ATTR_OTHER")) {
							key = "ATTR_OTHER";
						}

						if (key != null) {
							// This maps a fixed logical key to the server's field name.
							// parseGetAddressBook later uses that name as the property to read
							// from each contact node.
							SysConstants.listConfigHash.put(key, name);
						}
					}

					// The follow-up action passed as "script" runs only after the field map has
					// been rebuilt.
					Action backAction = (Action) action
							.getParameter("script");
					if (backAction != null) {
						m_cm.executeAction(backAction);
					}
				} else {
					m_smh.handleGetAddressBook(resultCodeStr, false);
				}
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 邀请入会回应
	private void parseSVCPGInviteJoinGroup(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		Hashtable users = null;
		String groupUri = null;

		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);

				McpNode groupNode = mcpNode.findNode(752578);
				groupUri = groupNode.getProperty(752512);

				users = parseInviteJoin(groupNode);

			}
			// The handler is called for every status. On a status other than 200, users and
			// groupUri are null.
			m_smh.handleInviteJoinGroup(statusCode, users, groupUri);
		} catch (Exception e) {
			m_cm.log(getClass(), e);

		}
	}

	/**
	 * This maps each child's URI to its status code string. A child without a status counts as
	 * "200", and no children gives an empty table.
	 */
	private Hashtable parseInviteJoin(McpNode groupNode) {

		Hashtable users = new Hashtable();
		McpNode userNodes[] = groupNode.getChildNodes();
		if (userNodes != null && userNodes.length != 0) {
			users = new Hashtable();
			for (int i = 0; i < userNodes.length; i++) {
				String statusCodeStr = userNodes[i].getProperty(752515);
				if (statusCodeStr == null) {
					statusCodeStr = "200";
				}
				users.put(userNodes[i].getProperty(752512),
						statusCodeStr);
			}
		}
		return users;
	}

	// 设置群头像
	private void parseSetClusterPortrait(int statusCode, byte[] body,
			Action action) {

		// Only 200 gives feedback, and other statuses pass silently.
		switch (statusCode) {
		case 200:
			m_cm.showSimpleDialog("群形象修改成功");
			break;

		}
	}
	// 设置自己头像
	private void parseSetPortrait(int statusCode, byte[] body, Action action,
			Hashtable headers) {
        
		switch (statusCode) {
		case 200:
			Contact self = (Contact)m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),
					4);

			if(self!=null){
				self.setImageData((byte[]) action
						.getParameter("object"));
				m_cm.notifyUpperPlatform(null, 4, 213, self);
			}

            m_cm.showSimpleDialog("头像保存成功！");
			break;
		// The location is stored in SysConstants.set_portrait before the same action is re-sent.
		// Without a location nothing is sent and no dialog appears.
		case 302:
			if ((headers != null) && (headers.get("location") != null)) {
				String loactionUrl = (String) headers.get("location");
				SysConstants.set_portrait = loactionUrl;
				m_cm.executeAction(action);
				break;
			}
			break;
		case 400:
			m_cm.showSimpleDialog("头像文件有误");
			break;
		case 401:
			m_cm.showSimpleDialog("用户授权凭证无效");
			break;
		case 415:
			m_cm.showSimpleDialog("上传了不允许的文件格式");
			break;
		case 500:
			m_cm.showSimpleDialog("服务器内部错误");
			break;
		case 520:
			m_cm.showSimpleDialog("更新头像失败,建议几秒钟后重试");
			break;

		default:
			m_cm.showSimpleDialog("头像上传失败！");
		}

	}

	// 删除头像
	private void parseDelPortrait(int statusCode, byte[] body, Action action) {
		// Only 200 gives feedback, and other statuses pass silently.
		switch (statusCode) {
		case 200:
			m_cm.showSimpleDialog("成功删除头像");
			break;

		}
	}

	// 获得群头像
	private void parseGetClusterPortrait(int statusCode, byte[] body, Action action) {

		switch (statusCode) {
		case 200:
			Cluster cluster = (Cluster) action
					.getParameter("object");
		    cluster.setImageData(body);
			
			Portrait clusterPortrait = new Portrait(cluster.getId(), body);
			// The cluster image is kept as a Portrait under type 32, keyed by cluster id. It is
			// updated if present and added otherwise.
			if (m_smh.handlegetBaseDataElement(cluster.getId(), 32) != null) {
				this.m_smh.handleUpdateDataElement(clusterPortrait,
						32);
			} else {
				this.m_smh.handleAddDataElement(clusterPortrait,
						32);
			}
				
			m_cm.notifyUpperPlatform(null, 3, 213, new Cluster[] {cluster});
			break;

		}
	}

	// 获得联系人头像
	private void parseGetPortrait(int statusCode, byte[] body, Action action,
			Hashtable headers) {

		m_cm.log(getClass(),"###---online contact parseGetPortrait status code:"+statusCode);
		switch (statusCode) {
		case 200:
			Contact contact = (Contact) action
					.getParameter("object");
			contact.setImageData(body);
			
			String crc=(String)action.getParameter("portrait_crc");
			if(null!=crc)
				contact.setPortrait_crc(crc);
			String avatarType = (String) headers.get("Content-Type");
			if (null != avatarType && !avatarType.equals("")) {
				contact.setAvatarImageaType(avatarType);
			}
			// Type 4 is the store that parseSetPortrait looks up with the user's own URI. A
			// contact found there is updated and notified with 213. Otherwise the type 0 copy is
			// updated and a contact-update notification is sent.
			BaseDataElement be = m_smh.handlegetBaseDataElement(contact.getUri(), 4);
	
			if (be!=null){
				m_smh.handleUpdateDataElement(contact, 4);
				m_cm.notifyUpperPlatform(null, 4, 213, contact);
			}else{
				m_smh.handleUpdateDataElement(contact, 0);
				
			m_cm.notifyUpperPlatformContactUpdate(new Contact[] {contact});
			}
			
			// The raw image is also kept as a Portrait under type 31, keyed by contact id. It is
			// added the first time and updated after that.
			Portrait contactPortrait = new Portrait(contact.getId(), body);
			if (m_smh.handlegetBaseDataElement(contact.getId(), 31) != null) {
				
				this.m_smh.handleUpdateDataElement(contactPortrait,	31);
			} else {
				this.m_smh.handleAddDataElement(contactPortrait,	31);
				
			}
			
			
			break;	
		case 302:

			if ((headers != null) && (headers.get("location") != null)) {
				// 重定向最多三次
				int i = 1;

				Object redirectedNum = action
						.getParameter("redirectedNum");
				if (redirectedNum != null) {
					// For an Integer, hashCode() is its int value, so this reads the previous
					// redirect count and adds one. The first redirect stores 1 and the second
					// stores 2.
					i = ((Integer) redirectedNum).hashCode();
					i++;
				}
				// The count is stored before the limit check, so the next 302 answer to this
				// action continues from it.
				action.addParameter("redirectedNum", new Integer(
						i));

				String loactionUrl = (String) headers.get("location");

				// The re-executed action carries the redirect flag and the new URL from the
				// location header.
				action.addParameter("is redirected url",
						true);
				action.addParameter("get portrait url",
						loactionUrl);

				// The action is re-sent only while the count is at most 3. On the fourth 302 the
				// count is stored as 4 and nothing further is sent.
				if (i <= 3) {
					m_cm.executeAction(action);
				}

			}
			break;
		}
	}
	
	// 删除好友
	protected void parseSVCDeleteBuddy(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode buddyNode = mcpNode.findNode(737476);
				// A missing buddy node throws here. The catch logs only its text, and neither
				// handler is called.
				m_smh.handleDeleteBuddy(buddyNode
						.getProperty(737408));
				m_cm.log(getClass(), "SVC_DeleteBuddy parse OK! delete buddy uri ="
						+ buddyNode.getProperty(737408));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(), ex.toString());
		}
	}
	
	/**
	 * 删除好友
	 * @param statusCode
	 */
	protected void parseSVCDeleteChatFriend(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode friendNode = mcpNode.findNode(737732);
				m_smh.handleDeleteBuddy(friendNode.getProperty(737664));
				m_cm.log(getClass(), "SVC_DeleteChatFriend parse OK! delete buddy uri ="
			+ friendNode.getProperty(737664));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(),ex.toString());
		}
	}
	
	/**
	 * 删除手机好友
	 * @param statusCode
	 */
	protected void parseSVCDeleteMobileBuddy(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode mobilebuddyNode = mcpNode.findNode(737988);
				m_smh.handleDeleteBuddy(mobilebuddyNode.getProperty(737920));
				m_cm.log(getClass(), "SVC_DeleteMobileBuddy parse OK! delete buddy uri ="
			+ mobilebuddyNode.getProperty(737920));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(), ex.toString());
		}
	}

	// 匹配用户
	public void parseSVCMatchFriends(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex, Action action) {
		
		try {
			Contact cttMatchedArray[] = null;
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode friendsNode = mcpNode.findNode(744901);
				
				if(friendsNode != null){
					McpNode friendNodes[] = friendsNode.getChildNodes();
					if (friendNodes != null && friendNodes.length != 0) {
						
						Hashtable[] friendMatchedInfo = new Hashtable[friendNodes.length];
						cttMatchedArray = new Contact[friendNodes.length];
						for (int i = 0; i < friendNodes.length; i++) {
							String uri = friendNodes[i].getProperty(744842);
							String nickName = friendNodes[i].getProperty(744833);
							String age = friendNodes[i].getProperty(744843);
							String gender = friendNodes[i].getProperty(744836);
							String impresa = friendNodes[i].getProperty(744844);
							
							String nation = friendNodes[i].getProperty(744845);
							String online = friendNodes[i].getProperty(744840);
							String birthday = friendNodes[i].getProperty(744839);
							String province = friendNodes[i].getProperty(744837);
							String city = friendNodes[i].getProperty(744838);
							String hasPortrait = friendNodes[i].getProperty(744841);
							
							cttMatchedArray[i] = new Contact(uri);
							cttMatchedArray[i].setNickName(nickName);
							cttMatchedArray[i].setImpresa(impresa == null?"":impresa);
							cttMatchedArray[i].setGender(gender);
							
							cttMatchedArray[i].setBirth_date(birthday);
							cttMatchedArray[i].setProvince(province);
							cttMatchedArray[i].setCity(city);
							cttMatchedArray[i].setAge(age);
							cttMatchedArray[i].setNation(nation);
							// "1" maps to state 0 and "0" maps to 400. Any other non-null value
							// also gives 0. When online is null, the state is left unset.
							if (null != online){
								int state=0;
								if (online.equals("1")) { // 在线
									state = 0;
								} else if (online.equals("0")) { // 离线
									state = 400;
								}
								cttMatchedArray[i].setState(String.valueOf(state));
							}
							// 如果有头像则获取
							if(hasPortrait != null && hasPortrait.equals("True")){
								Properties properties = LogicSet.getLogicSet()
								.getProperties();

						        String personalSize = properties.getString(
										Properties.CLUSTER_PORTRAIT_SIZE);
								
						        // Sizes outside 24, 32, 48, 64 and 96 fall back to "32". An unset
						        // value or "40" both become "32".
						        if (null == personalSize || personalSize.length() < 1) {
									personalSize = "32";
								}
								if (!personalSize.equals("24")
										&& !personalSize.equals("32")
										&& !personalSize.equals("64")
										&& !personalSize.equals("96")
										&& !personalSize.equals("48")) {
									personalSize = "32";
								}
								getContactPortrait(cttMatchedArray[i], "image/jpeg,image/gif,image/bmp,image/png", personalSize, null);
							}
							friendMatchedInfo[i] = new Hashtable();
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744842), uri);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744833), nickName);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744843), 
									     ((age.equals("0"))?"未定义":age));
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744836), gender);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744844), impresa == null?"":impresa);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744840), online);
						}
						friendMatchedInfo[0].put("action", action);
					}
				}
			}
			m_cm.log(getClass(),"match friends parse ok!");
			// Called for every status. The array is null on a status other than 200, when the
			// friends node is missing, or when it has no children.
			m_smh.handleMatchFriends(statusCode, cttMatchedArray);
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 退出群
	private void parseSVCPGQuitGroup(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		String clusterUri = null;

		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode groupNode = mcpNode.findNode(747202);
				if (groupNode != null) {
					clusterUri = groupNode
							.getProperty(747136);
				}
			}
			// Called for every status. clusterUri is null unless the status is 200 and the group
			// node is present.
			m_smh.handleQuitCluster(statusCode, clusterUri, true);
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}
}
