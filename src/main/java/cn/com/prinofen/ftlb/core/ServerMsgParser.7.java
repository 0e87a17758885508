package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ServerMsgParser {

	private final CoreModule m_cm;
	private final ServerMsgHandler m_smh;
	
	/**
	 * Each child of resultsNode is a group whose children are contacts. handleUpdateContactsInfo
	 * runs once per group, even for a group with no contacts.
	 */
	protected void parseContactsInfoNode(McpNode resultsNode, boolean isFromFriendMatch, boolean isNeedJumpView, Contact destContact){
		if(null != resultsNode){
			McpNode[] contactsNode = resultsNode.getChildNodes();
			if (null != contactsNode && contactsNode.length > 0) {
				int length=contactsNode.length;
				for (int i = 0; i < length; i++) {
					McpNode[] contactNode = contactsNode[i].getChildNodes();
					Contact[] contacts = new Contact[contactNode.length];
					if (null != contactNode && contactNode.length > 0) {
						for (int j = 0; j < contactNode.length; j++) {
							String  tempUri=contactNode[j].getProperty(736642);
							contacts[j] = (Contact) m_smh.handlegetBaseDataElement(tempUri, 0);
							// A URI not found in the base data gets a new Contact with flag 2 and
							// relation status "1" before the fields are filled in.
							if(null==contacts[j]){
								contacts[j]=new Contact();
								
								contacts[j].setUri(tempUri);
								contacts[j].setFlag(2);
								contacts[j].setRelation_Status(String.valueOf(1));
							}
							// Personal fields are read only when the contact entry carries "200".
							// Any other value marks the contact as not provisioned and not
							// updated, and keeps its other fields.
							if("200".equals(contactNode[j].getProperty(736645))){
								McpNode personal=contactNode[j].findNode(736708);
								String provisioning=personal.getProperty(736665);
								// Provisioning "0" skips every personal field, so earlier values
								// on a cached contact stay as they were.
								if (provisioning != null && "0".equals(provisioning)) {
									contacts[j].setUri(tempUri);
									contacts[j].setProvisioning(false);
									contacts[j].setContactorInfoUpdated(false);
								}else{
									contacts[j].setVersion(personal.getProperty(736643));
									contacts[j].setContactorInfoUpdated(true);
									contacts[j].setMobile_no(personal
											.getProperty(736647));
                                    contacts[j].setNickName(personal
                                            .getProperty(736648));
                                    contacts[j].setRealName(personal
                                            .getProperty(736646));
									contacts[j].setImpresa(personal
											.getProperty(736655));
									contacts[j].setPersonalEmail(personal
											.getProperty(736669));
									contacts[j].setWorkEmail(personal
											.getProperty(736670));
									contacts[j].setWorkPhone(personal
											.getProperty(736667));
									contacts[j].setOtherEmail(personal
											.getProperty(736671));									
									contacts[j].setProvince(personal
                                            .getProperty(736653));
                                    contacts[j].setCity(personal
                                            .getProperty(736654));
                                    contacts[j].setPrimary_email(personal
                                            .getProperty(736672));
									// The birth date is kept only when the flag is exactly "1". A
									// missing or other flag overwrites any earlier date with an
									// empty string.
									String birthFlag=personal.getProperty(736651);
									if(birthFlag!=null){
										if("1".equals((String) birthFlag)){
											contacts[j].setBirth_date(personal
													.getProperty(736650));
										}
										else{
											contacts[j].setBirth_date("");
										}
									}else{
										contacts[j].setBirth_date("");
									}
									contacts[j].setGender(personal
											.getProperty(736649));
									String portraitCrc = personal.getProperty(736663);
									// The portrait is requested only when a CRC is sent and it
									// differs from the cached one, so an unchanged CRC causes no
									// fetch.
									if (portraitCrc != null && (contacts[j].getPortrait_crc() == null || !contacts[j].getPortrait_crc().equals((String) portraitCrc))) {
										Properties properties = LogicSet.getLogicSet().getProperties();
										LogicSet.getLogicSet().getProperties();
										String portraitSize=properties.getString(Properties.CONTACT_PORTRAIT_SIZE);
										// An empty setting, or any size other than 24, 32, 64 or
										// 96, falls back to 32. For example, "48" becomes "32".
										if(portraitSize==null||portraitSize.length()<1){
											portraitSize="32";
										}
										if(!(portraitSize.equals("24")||portraitSize.equals("32")||portraitSize.equals("64")||portraitSize.equals("96"))){
											portraitSize="32";
										}
										getContactPortrait(contacts[j], "image/jpeg,image/gif,image/bmp,image/png", portraitSize, portraitCrc);
									}
									String ivrEnabled=personal.getProperty(736664);
									// IVR is enabled only on exactly "1". Missing or other values
									// disable it.
									if (ivrEnabled != null) {
										contacts[j].setIvr_enabled(ivrEnabled.equals("1"));
									}else{
										contacts[j].setIvr_enabled(false);
									}
								}
								
								McpNode levelNode=contactNode[j].findNode(736710);
								if(levelNode != null){
									String level = levelNode.getProperty(736684);
									// An empty or missing level leaves the previous score level in
									// place.
									if(level != null && level.length() != 0){
										contacts[j].setScoreLevel(level);
                                    }
								}
							}else{
								contacts[j].setUri(tempUri);
								contacts[j].setProvisioning(false);
								contacts[j].setContactorInfoUpdated(false);
							}
							// For the contact that triggered the request, state and image data are
							// carried over from destContact onto the refreshed record.
							if (destContact != null
									&& destContact.getUri() != null
									&& destContact.getUri().equals(tempUri)) {
								contacts[j].setState(String
										.valueOf(destContact.getState()));
								contacts[j].setImageData(destContact
										.getImageData());
							}
						}
					}
					m_smh.handleUpdateContactsInfo(contacts, isFromFriendMatch, isNeedJumpView);
					m_cm.log(getClass(),"parseContactsInfo parse OK!");
				}
			
			}
			
		
		
		}
	}

	/**
	 * 解析MSG_IM_UAS方法
	 * 
	 */
	protected void parseMsgImUas(Hashtable headers, byte[] body, int bodyIndex,
			int method, int event) {
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);
		String inviteUri = Utility.getFrom(headers);
		String tempGroupUri = Utility.getSource(headers);
		String senderName = (String) Utility.getHeader(headers, 22);
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		String message = mcpNode.getText();
		String time = Utility.getTime(headers);
		m_cm.log(getClass(), "MSG_IM_UAS recive message is :" + message);
		// UAS需要发送NTF
		m_smh.handleSendNtfRspOkToServer(callID, cseqID, method, inviteUri);
		// 解析消息
		m_smh.handleMsgImUasImession(callID, cseqID, inviteUri, tempGroupUri,
				senderName, message, time);

		// 提示声音和震动
		Properties properties = LogicSet.getLogicSet().getProperties();
		LogicSet.getLogicSet().getProperties();
		// Sound and vibration are checked separately, so both can fire for one message.
		if (properties.getBool(Properties.SYSTEM_MESSAGE_VOICE_PROMPT)) {
			m_cm.executeAction(new Action(37));
		}
		Properties pp = LogicSet.getLogicSet().getProperties();
		LogicSet.getLogicSet().getProperties();
		if (pp.getBool(Properties.SYSTEM_MESSAGE_SHAKE_PROMPT)) {
			m_cm.executeAction(new Action(36));
		}
	}
	
	/**
	 * 解析系统消息
	 * 
	 * @param headers
	 * @param body
	 * @param bodyIndex
	 * @param method
	 * @param event
	 */
	private void parseNTFSystemMsg(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event) {
		String msgID=null;
		msgID = Utility.getX_MESSAGE_ID(headers);
		String type = Utility.getContentType(headers);
		String msg = null;
		String url = null;
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		
		// A text/plain body is used whole. Otherwise the text comes only from a child node marked
		// text/plain, and the URL is optional. With no text, nothing is passed on.
		if(type != null && type.equals("text/plain")){
			msg = mcpNode.getText();
		}
		else{
			McpNode msgNode = mcpNode.findNode(417476);
			if(msgNode != null){
				if("text/plain".equals(msgNode.getProperty(417411))){
					msg = msgNode.getText();
				}
			}
			
			McpNode urlNode = mcpNode.findNode(417477);
			if(urlNode != null){
				url = urlNode.getText();
			}	
		}
		
		if(msg != null){
			m_smh.handleSystemMessage(msgID, msg, url);
		}			
	}

	protected void parseHeaderO(Hashtable headers, byte[] body, int bodyIndex, int method, int event){
		String fromUri = Utility.getFrom(headers);
		long callId = Utility.getCallID(headers);
		int cseqId = Utility.getCSeq(headers);
		boolean isVoliceClip = false;
		boolean isShareContent = false;
		boolean isFragment = false;
		boolean isKeepAlive=false;
		Vector responseSupportV=null;
		Vector supportedList=Utility.getSupported(headers);
		if(supportedList!=null){
			responseSupportV= new Vector(supportedList.size());
			Enumeration elements = supportedList.elements();
			String supportedItem="";
			// Only five known items are echoed back in the response list. text/html-fragment and
			// KeepAlive are recorded as flags but not echoed, and unknown items are dropped. With
			// no Supported header, responseSupportV stays null.
			while(elements.hasMoreElements()){
				supportedItem = (String) elements.nextElement();
				if(supportedItem.equals("SaveHistory")){
					responseSupportV.addElement("SaveHistory");
					continue;
				}else if(supportedItem.equals("text/plain")){
					responseSupportV.addElement("text/plain");
					continue;
				}else if(supportedItem.equals("TempGroup")){
					responseSupportV.addElement("TempGroup");
					continue;
				}else if(supportedItem.equals("VoiceClip")){
					responseSupportV.addElement("VoiceClip");
					isVoliceClip = true;
					continue;
				}else if(supportedItem.equals("ShareContent")){
					responseSupportV.addElement("ShareContent");
					isShareContent = true;
					continue;
				}else if(supportedItem.equals("text/html-fragment")){
					isFragment = true;
					continue;
				}else if(supportedItem.equals("KeepAlive")){
					isKeepAlive=true;
					continue;
				}
			}
		}
		// KeepAlive takes precedence. When present, only the type 161 reply is sent, and the other
		// flags and the body are ignored.
		if(isKeepAlive){
        	Action keepAlive=new Action(6);
        	keepAlive.setServerMsgType(161);
        	keepAlive.addParameter("callid", new Long(callId));
        	keepAlive.addParameter("cseqid", new Integer(cseqId));
        	keepAlive.addParameter("target", fromUri);
        	m_cm.executeAction(keepAlive);
        }else{
			int state = 200;
			// A 420 is sent only when the peer lists exactly one item and that item is
			// text/html-fragment, VoiceClip or ShareContent. ["VoiceClip"] gives 420, while
			// ["VoiceClip","text/plain"] gives 200. The flags are only set when supportedList is
			// non-null, so size() is only reached with a list.
			if((isFragment||isVoliceClip||isShareContent)&& supportedList.size()==1){
				state = 420;
			}
			Action optRspUasAction = new Action(6);
			optRspUasAction.setServerMsgType(166);
			optRspUasAction.addParameter("callid", new Long(callId));
			optRspUasAction.addParameter("cseqid", new Integer(cseqId));
			optRspUasAction.addParameter("target", fromUri);
			optRspUasAction.addParameter("supportVoiceClip", new Boolean(isVoliceClip));
			optRspUasAction.addParameter("state", new Integer(state));
			optRspUasAction.addParameter("object", responseSupportV); //Vector类型，其值为String类型
			// 发送响应Action
			m_cm.executeAction(optRspUasAction);
			// Voice caps are read only after a 200 reply to a VoiceClip peer, and only when the
			// caps node's property is "block".
			if(state != 420 && isVoliceClip){
				IMSession im = m_smh.getImsessionByUri(fromUri);
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, method, event, mcpNode);
				McpNode capsNode = mcpNode.findNode(852163);
				if(capsNode != null){
					String isBlock = capsNode.getProperty(852096);
					if(isBlock != null && "block".equals(isBlock)){
						String maxSize = capsNode.getProperty(852097);
						String types = capsNode.getProperty(852101);
						// With an open session each value is applied on its own, and a bad max
						// size is logged and skipped. Without a session, both values are needed
						// and are kept as "maxSize;types" under fromUri, e.g. "30000" and "a,b"
						// give "30000;a,b".
						if (im != null) {
							if (maxSize != null && maxSize.length() > 0) {
								try{
									im.setTargetMaxSize(Integer.parseInt(maxSize));
								}catch(NumberFormatException ex){
									m_cm.log(getClass(), ex);
								}
							}
							if (types != null && types.length() > 0) {
								im.setTargetTypeList(types);
							}
						} else if (maxSize != null && maxSize.length() > 0 && types != null && types.length() > 0) {
								m_cm.getTargetVoiceList().put(fromUri, maxSize + ";" + types);
						}
					}
				}
			}
        }
	}
	
	 /**
	  * 解析IN方法
	  * 
	  * @param headers
	  * @param body
	  * @param bodyIndex
	  * @param method
	  * @param event
	  */
	 protected void parseHeaderIN(Hashtable headers, byte[] body, int bodyIndex,
	  int method, int event) {
	  String fromUri = Utility.getFrom(headers);
	  long callId = Utility.getCallID(headers);
	  int cseqId = Utility.getCSeq(headers);
	  String fileName = null;
	  String fileZise = null;
	  String downLoadUrl = null;
	  Action okAction = null;
	  Action downLoadAction = null;
	  McpNode typeMcpNode = null;
	  McpNode fileMcpNode = null;
	  McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

	  if (mcpNode != null) {		 
		  if ("share-content".equals(mcpNode.getProperty(917632))) {
			  typeMcpNode = mcpNode.findNode(917699);
			  if (typeMcpNode != null) {
				  typeMcpNode.getProperty(917632);
			  }
			  fileMcpNode = mcpNode.findNode(917700);
			  if (fileMcpNode != null) {
				  fileName = fileMcpNode.getProperty(917635);
				  fileZise = fileMcpNode.getProperty(917636);
				  downLoadUrl = fileMcpNode.getProperty(917637);
			  }
			  // The size is checked before any reply is sent. An invalid size returns with no OK,
			  // no session and no message. Past this check, Integer.valueOf on fileZise below
			  // cannot throw.
			  if (parseFileSize(fileZise) < 0) {
				  m_cm.log(getClass(), "parseHeaderIN invalid file size: " + fileZise);
				  return;
			  }
			  okAction = new Action(6);
			  okAction.setServerMsgType(204);
			  okAction.addParameter("target", fromUri);
			  okAction.addParameter("download url", downLoadUrl);
			  okAction.addParameter("callid", new Long(callId));
			  okAction.addParameter("cseqid", new Long(cseqId));
			  m_cm.executeAction(okAction);

			  IMSession imSession = m_cm.getImsessionByUri(fromUri);
			  if (imSession != null) {
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession.createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u6587\u4ef6", 12);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  message.setChatTime(System.currentTimeMillis());
				  int maxCount;
				  // maxCount is the number of 8192-byte pieces, rounded up, with a minimum of one.
				  // 0 and 8192 give 1, 8193 gives 2, and 16384 gives 2.
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size/ 8192L
						: (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession.updateMessage(message);
				  // A session in state 1 only has its display updated. Otherwise an invite is
				  // started unless one is already pending, in which case the message is only
				  // stored in the session.
				  if (imSession.getSessionState() == 1) {
					  m_smh.handleUpdateDataElement(imSession,
							  7);
					  m_cm.notifyUpperPlatform(null,
							  7,
							  213, imSession);
				  } else if (!imSession.isInviting()) {
					  imSession.setInviting(true);
					  Action createSesion = new Action(6);
					  createSesion
					  .setServerMsgType(108);
					  createSesion.addParameter("target",
							  imSession.getTargetUri());
					  createSesion.addParameter("supportAMR", Boolean.FALSE);
					  createSesion.addParameter("is init upload file session",
							  Boolean.FALSE);
					  createSesion.addParameter("is voice", Boolean.FALSE);
					  createSesion.addParameter("file message", message);
					  m_cm.executeAction(createSesion);
				  }
			  } else {
				  // With no session for the sender, a new one is created with the sender and the
				  // local user as attenders, added and announced, and an invite is always sent.
				  IMSession imSession1 = new IMSession(0L, 0, fromUri, null,
						  (byte) 1);
				  imSession1.setAttenders(fromUri,
						  ((Contact) m_smh.handlegetBaseDataElement(
								  fromUri, 0))
								  .getShowName(), true);
				  imSession1
				  .setAttenders(LogicSet.getLogicSet()
						  .getProperties()
						  .getString(Properties.USER_URI),
						  SysConstants.SELF, true);
				  m_smh.handleAddDataElement(imSession1,
						  7);
				  m_cm.notifyUpperPlatform(null, 7,
						  211, imSession1);
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession1
				  .createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u6587\u4ef6", 12);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size
					  / 8192L
					  : (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession1.updateMessage(message);
				  imSession1.setInviting(true);
				  Action createSesion = new Action(6);
				  createSesion
				  .setServerMsgType(108);
				  createSesion.addParameter("target", imSession1
						  .getTargetUri());
				  createSesion.addParameter("supportAMR", Boolean.FALSE);
				  createSesion.addParameter("is init upload file session",
						  Boolean.FALSE);
				  createSesion.addParameter("is voice", Boolean.FALSE);
				  createSesion.addParameter("file message", message);
				  m_cm.executeAction(createSesion);
			  }
		  } else if ("voice-clip".equals(mcpNode.getProperty(917632))) {
			  typeMcpNode = mcpNode.findNode(917699);
			  if (typeMcpNode != null) {
				  typeMcpNode.getProperty(917632);
			  }
			  fileMcpNode = mcpNode.findNode(917700);
			  if (fileMcpNode != null) {
				  fileName = fileMcpNode.getProperty(917635);
				  fileZise = fileMcpNode.getProperty(917636);
				  downLoadUrl = fileMcpNode.getProperty(917637);
			  }
			  if (parseFileSize(fileZise) < 0) {
				  m_cm.log(getClass(), "parseHeaderIN invalid file size: " + fileZise);
				  return;
			  }
			  okAction = new Action(6);
			  okAction.setServerMsgType(204);
			  okAction.addParameter("target", fromUri);
			  okAction.addParameter("download url", downLoadUrl);
			  okAction.addParameter("callid", new Long(callId));
			  okAction.addParameter("cseqid", new Long(cseqId));
			  m_cm.executeAction(okAction);

			  // Only the voice-clip branch issues this extra action, sent after the OK and before
			  // any session work.
			  downLoadAction = new Action(6);
			  downLoadAction.setServerMsgType(209);
			  m_cm.executeAction(downLoadAction);

			  IMSession imSession = m_cm.getImsessionByUri(fromUri);
			  if (imSession != null) {
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession.createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u8bed\u97f3\u6d88\u606f",
								  14);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  message.setChatTime(System.currentTimeMillis());
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size / 8192L
						: (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession.updateMessage(message);
				  if (imSession.getSessionState() == 1) {
					  m_smh.handleUpdateDataElement(imSession,
							  7);
					  m_cm.notifyUpperPlatform(null,
							  7,
							  213, imSession);
				  } else if (!imSession.isInviting()) {
					  imSession.setInviting(true);
					  Action createSesion = new Action(6);
					  createSesion
					  .setServerMsgType(108);
					  createSesion.addParameter("target",
							  imSession.getTargetUri());
					  createSesion.addParameter("supportAMR", Boolean.FALSE);
					  createSesion.addParameter("is init upload file session",
							  Boolean.FALSE);
					  createSesion.addParameter("is voice", Boolean.TRUE);
					  createSesion.addParameter("file message", message);
					  m_cm.executeAction(createSesion);
				  }
			  } else {
				  IMSession imSession1 = new IMSession(0L, 0, fromUri, null,
						  (byte) 1);
				  imSession1.setAttenders(fromUri,
						  ((Contact) m_smh.handlegetBaseDataElement(
								  fromUri, 0))
								  .getShowName(), true);
				  imSession1.setAttenders(LogicSet.getLogicSet()
						  .getProperties()
						  .getString(Properties.USER_URI),
						  SysConstants.SELF, true);
				  m_smh.handleAddDataElement(imSession1,
						  7);
				  m_cm.notifyUpperPlatform(null,
						  7,
						  211, imSession1);
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession1
				  .createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u8bed\u97f3\u6d88\u606f",
								  14);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size
					  / 8192L
					  : (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession1.updateMessage(message);
				  imSession1.setInviting(true);
				  Action createSesion = new Action(6);
				  createSesion
				  .setServerMsgType(108);
				  createSesion.addParameter("target", imSession1
						  .getTargetUri());
				  createSesion.addParameter("supportAMR", Boolean.FALSE);
				  createSesion.addParameter("is init upload file session",
						  Boolean.FALSE);
				  createSesion.addParameter("is voice", Boolean.TRUE);
				  createSesion.addParameter("file message", message);
				  m_cm.executeAction(createSesion);
			  }
		  }
	  }
	 }
	 
	 /**
	  * 解析IVR邀请取消的响应
	  * 
	  * @param headers
	  * @param method
	  */
	 protected void parseCancelRspIvrUas(Hashtable headers, int method) {
		 long callID=Utility.getCallID(headers);
		 int cseqID=Utility.getCSeq(headers);
		// Only a cancel for the remembered IVR call is handled. The ring and IVR flags are cleared
		// before the session handler runs. Replies go to the stored URI, not the header's From.
		// Other call IDs get no reply.
		if (callID == SysVariable.tempCallID) {
			SysVariable.isRing=false;		
			SysVariable.hadIVR=false;
			m_smh.handleCancelRspIvrUasImession(callID, cseqID, SysVariable.tempFromUri);
			m_smh.handleSendNtfRspOkToServer(callID, cseqID,  method, SysVariable.tempFromUri);
		}

	  }
	 
	 /**
	  * 解析Bye方法
	  * 
	  * @param headers
	  * @param method
	  */
	 protected void parseByeImUas(Hashtable headers, int method) {
		long callID=Utility.getCallID(headers);
		int cseqID=Utility.getCSeq(headers);
		String fromUri = Utility.getFrom(headers);
		// A bye for the remembered IVR call takes the IVR path and is answered with the stored
		// URI. Any other call takes the IM path, keyed by the header's From.
		if (callID == SysVariable.tempCallID) {
			m_smh.handleByeRspIvrUasImsession(callID, cseqID, method, SysVariable.tempFromUri);
			m_smh.handleSendNtfRspOkToServer(callID, cseqID,  method, SysVariable.tempFromUri);		
		} else {
			m_smh.handleByeImUasImession(callID, cseqID, method, fromUri);
		}
	  }

	/**
	 * Returns -1 for null, non-numeric, out-of-int-range or negative input, so callers can test "<
	 * 0" once. "8193" gives 8193, while "-5" and "abc" both give -1. Zero is accepted.
	 */
	private int parseFileSize(String value) {
		if (value == null) {
			return -1;
		}
		try {
			int size = Integer.parseInt(value);
			return size >= 0 ? size : -1;
		} catch (NumberFormatException ex) {
			m_cm.log(getClass(), ex);
			return -1;
		}
	}

}
