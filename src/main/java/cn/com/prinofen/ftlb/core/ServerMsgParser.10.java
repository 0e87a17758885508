package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.util.Hashtable;

// Parses server responses for permissions, personal info, file sharing and WAP,
// and reports the results back.
class ServerMsgParser {

	private final CoreModule m_cm;
	private final ServerMsgHandler m_smh;
	
	/**
	 * Only one target URI and permission string come out of the reply. The loop overwrites both on
	 * each child, so with several children only the last one's values reach the handler.
	 */
	protected void parseSVCGetContactsPermission(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex){
		String uri = null;
		String permission = null;
		try	{
			Hashtable permissionPoints = new Hashtable(6);
			if (statusCode == 200) {
				// get the response msg
				McpNode mcpNode = new McpNode (body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode[] friendsPermissionNode = mcpNode.findNode(741570).getChildNodes();
				for (int i = 0; i < friendsPermissionNode.length; i++) {
					uri = friendsPermissionNode[i].getProperty(741506);
					permission = friendsPermissionNode[i].getProperty(741507);
				}
				m_cm.log(this.getClass(), uri);
				m_cm.log(this.getClass(), permission);
				//处理联系人权限：默认值、全局权限、联系人权限依次覆盖
				Properties properties =LogicSet.getLogicSet().getProperties();
				LogicSet.getLogicSet().getProperties();
				String globalPermission = properties.getString(Properties.S_GLOBAL_PERMISSION);
				
				// These are the default values for all eight permission keys. They fill every key
				// before the global and contact layers override them.
				String contactPermission = new String("identity=0;phone=0;email=1;birthday=1;business=0;presence=1;location=3;ivr=2");
				permissionPoints(contactPermission, permissionPoints);
				if (null != globalPermission) {
					permissionPoints(globalPermission, permissionPoints);
				}
				permissionPoints(permission, permissionPoints);
				m_smh.handleContactPermission(uri, permissionPoints);
			}  else {
				if (statusCode == 400) {
					m_cm.showSimpleDialog("获取联系人权限请求格式错误");
				} else if (statusCode == 404) {
					m_cm.showSimpleDialog("获取联系人权限联系人不存在");
				} else {
					m_cm.showSimpleDialog("获取联系人权限错误:" + statusCode);
				}
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	
	/**
	 * Splits "key=value;key=value" pairs into myTable. Only the eight known permission keys are
	 * copied, and any other key is skipped. A key that appears again overwrites its earlier value.
	 */
	private void permissionPoints(String pString, Hashtable myTable){
		String[] attAndValue = Utility.split(pString, ";");
		for (byte j = 0; j < attAndValue.length; j++) {
			String[] values = Utility.split(attAndValue[j], "=");
			// 构造权限描述
			if (values[0].equals("phone")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("birthday")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("presence")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("identity")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("ivr")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("email")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("business")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("location")) {
				myTable.put(values[0], values[1]);
			}
		}
	}
	
	protected void parseSVCGetGlobalPermission(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try{
			if (statusCode == 200) {
				// get the response msg
				McpNode mcpNode = new McpNode (body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				String value = mcpNode.findNode (741314).getProperty (741250);
				// The stored global permission changes only on a non-null value, so a reply
				// without it keeps the previous one. parseSVCGetContactsPermission reads this
				// value as the middle override layer.
				if (null!=value) {
					Properties properties =LogicSet.getLogicSet().getProperties();
					LogicSet.getLogicSet().getProperties();
					properties.setString(Properties.S_GLOBAL_PERMISSION, value);
				}			
				m_cm.log(this.getClass(), value);
			} else {
				m_cm.log(this.getClass(), "SVC_GetGlobalPermission error code:" + statusCode);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	
	/**解析服务提供的设置个人信息接口
	 * @param body
	 */
	private void parseSetPersonalInfo(byte[] body){
		try {
			if(body.length > 0){
				XmlNode xn = parseXML(new String(body, "UTF-8"));
				if(xn != null){
					Contact contact = new Contact();
					XmlNode personalNode = xn.findNode("personal");
				if(personalNode != null){
					contact.setUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
					contact.setNickName(personalNode.getProperty("nickname"));
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME, contact.getNickName());
					contact.setGender(personalNode.getProperty("gender"));
					contact.setState(String.valueOf(400));
                    LogicSet.getLogicSet().getProperties().setString(Properties.USER_GENDER,personalNode.getProperty("gender"));
					m_smh.handleSetPersonalInfo(contact);
				}				
				}	
			}
			// server register flow finished here. 
			// platform can now be informed.
			Logger.log(this.getClass(), "-------register end. will notify platform back to ready.");
			m_cm.notifyUpperPlatform(null, 50, 217, "飞信服务订购成功！");
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

	
	private void parseUploadShareContent(int statusCode, byte[] body,
			Action action) {
		try {
			if(statusCode == 200){
				//获取上传URL
				if(body.length > 0){
					XmlNode xn = parseXML(new String(body, "UTF-8"));
					XmlNode uriNode = xn.findNode("uri");
					String uploadUrl = uriNode.getProperty("upload");
					String downloadUrl = uriNode.getProperty("download");
					String nextStartPostionStr = uriNode.getProperty("next-start-position");
					long nextStartPostion;
					// "accomplished" becomes -1 to mark a finished upload; any other value must
					// parse as a number. A non-numeric value throws, gets logged by the catch, and
					// the handler is never called.
					if("accomplished".equals(nextStartPostionStr)){
						nextStartPostion = -1;
					}else{
						nextStartPostion = Long.parseLong(nextStartPostionStr);
					}
					m_smh.handleUploadShareContent(uploadUrl, downloadUrl, nextStartPostion, action);
				}
			}else{
				//判断是否是语音消息
				boolean isVoice = ((Boolean)action.getParameter("is voice")).booleanValue();
				IMSession imsession = (IMSession) action.getParameter("file session");
				IMMessage immessage = (IMMessage) action.getParameter("file message");
				if(isVoice){
					immessage.setBody("语音消息发送失败");
				}else{
					immessage.setBody("上传文件失败");
				}
				// On failure the message is set to state 4 and stored in the session before data
				// element 7 is refreshed and the platform is notified, so listeners see the
				// updated text.
				immessage.setFileMessageState((byte) 4);
				imsession.updateMessage(immessage);
				m_smh.handleUpdateDataElement(imsession, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, imsession);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

	private void parseDownloadShareContent(int statusCode, byte[] body, Hashtable headers,Action action) {
		Object isVoiceOb = action.getParameter("is voice");
		//判断是否为收语音消息，如果收语音消息，就是不保存缓存
		boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
		if(statusCode == 200){
			m_smh.handleDownloadShareContent(body, headers, action, isVoice);
		} else if (statusCode == 302) { // 移动下载的302。
			// The redirect re-runs the same action with the new "download url". If there is no
			// location header, nothing is reported.
			if (null != headers && null != headers.get("location")) {
				String loactionUrl = (String) headers.get("location");
				action.addParameter("download url", loactionUrl);
				m_cm.executeAction(action);
			}
		} else{
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			if(isVoice){
				immessage.setBody("接收语音消息失败");
			}else{
				immessage.setBody("下载文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}

	private void parseCancelShareContent(int statusCode, Action action) {
		IMSession imsession = (IMSession) action.getParameter("file session");
		IMMessage immessage = (IMMessage) action.getParameter("file message");
		if(statusCode == 200){
			immessage.setBody("文件传输取消成功");
			// State 3 means the cancel succeeded. State 4, used below, marks the failure.
			immessage.setFileMessageState((byte) 3);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}else{
			immessage.setBody("文件传输取消失败");
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}
	
	private void parseDownloadVoiceMsg(int statusCode, byte[] body,Hashtable headers, Action action) {
		if (statusCode == 200) {
			ComplexResult result = new ComplexResult();
			String contentType = (String) headers.get("Content-Type");
			result.setFileType(contentType);
			String fileName = (String) headers.get("Content-Disposition");
			result.setFileName(fileName);
			// 204800 bytes is 200 * 1024. Larger bodies produce no notification at all. An empty
			// body still notifies, but without a file body.
			if (body.length <= 204800) {
				if (body.length > 0) {
					result.setFileBody(body);
				}
				m_cm.notifyUpperPlatform(null, 66, 211, result);
			}
		} else {
			m_cm.showSimpleDialog("下载文件失败");
		}

	}
	/**
	 * @param statusCode
	 * @param xn
	 * @param action
	 */
	private void parseGetPensonalInfo(int statusCode, XmlNode xn, Action action){
		Contact tempContact = new Contact();
		int[] propertys = (int[]) action.getParameter("object");
		String tempStr = null;
		int i = 0;
		int size = propertys.length;
		if(statusCode == 200){
				// If the reply type is not "results", an empty contact is still reported as a
				// success (211). Failures report 214 with an empty contact.
				if("results".equals(xn.getType())){
					XmlNode clientNode = xn.findNode("personal");
					for(;i<size;i++){
						// Codes 0 to 5 select which personal fields to copy; any other code is
						// skipped.
						switch(propertys[i]){
						case 0:
							tempStr = clientNode.getProperty("nickname");
							tempContact.setNickName(tempStr);
							break;
						case 1:
							tempStr = clientNode.getProperty("gender");
							tempContact.setGender(tempStr);
							break;
						case 2:
							tempStr = clientNode.getProperty("impresa");
							tempContact.setImpresa(tempStr);
							break;
						case 3:
							tempStr = clientNode.getProperty("name");
							tempContact.setRealName(tempStr);
							break;
						case 4:
							tempStr = clientNode.getProperty("birth-date");
							tempContact.setBirth_date(tempStr);
							break;
						case 5:
							tempStr = clientNode.getProperty("province");
							tempContact.setProvince(tempStr);
							break;
						}
					}
				}
				m_cm.notifyUpperPlatform(null, 4, 211, tempContact);
		}else{
			m_cm.notifyUpperPlatform(null, 4, 214, tempContact);
		}
	}
	
	private void parseSearchShareContent(int statusCode, Hashtable headers,
			byte[] body, int bodyIndex, Action action) {
		//通过返回的目标URI获取相应的会话session
		String targetUri = Utility.getTo(headers);
		IMSession im = m_smh.getImsessionByUri(targetUri);
		IMMessage message = (IMMessage) action.getParameter("file message");
		// If no session exists for the reply's target URI, the response is dropped silently.
		if(im != null){
			//判断服务器返回的状态码
			if(statusCode == 200){
				System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%......................支持");
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode capsNode = mcpNode.findNode(852096);
				// The same id serves as both the node key and the property that must read "block".
				if(capsNode != null && "block".equals(capsNode.getProperty(852096)))	{
					String maxSize = capsNode.getProperty(852097);
					// A size that is not numeric is logged and ignored. The type list is still
					// applied.
					if(maxSize != null && maxSize.length() > 0){
						try {
							im.setTargetMaxSize(Integer.parseInt(maxSize));
						} catch (NumberFormatException e) {
							m_cm.log(this.getClass(), e);
						}
					}
					String types = capsNode.getProperty(852101);
					//并同时设置目标的树形菜单
					im.setTargetTypeList(types);
				}
				
				//为以后执行上传创建必备参数
				action.setServerMsgType(183);
				action.addParameter("c_callid", new Long(7L));
				action.addParameter("is voice", Boolean.FALSE);
			m_cm.executeAction(action);
			} else if(statusCode == 420){//不支持
				message.setBody("对方不支持发送文件");
				message.setFileMessageState((byte) 5);
				im.updateMessage(message);
				m_smh.handleUpdateDataElement(im, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, im);
			}else{
				message.setBody("发送文件失败");
				message.setFileMessageState((byte) 4);
				im.updateMessage(message);
				m_smh.handleUpdateDataElement(im, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, im);
			}
		}
	}

	private void parseNotifiShareContent(int statusCode, Action action) {
		if(statusCode != 200){
			//判断是否是语音消息
			Object isVoiceOb = action.getParameter("is voice");
			boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			if(isVoice){
				immessage.setBody("语音消息发送失败");
			}else{
				immessage.setBody("上传文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}

	private void parseMsgShareContent(int statusCode, Action action) {
		// 285 is treated as success here, just like 200.
		if(statusCode != 200 && statusCode != 285){
			//判断是否是语音消息
			Object isVoiceOb = action.getParameter("is voice");
			boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			switch(statusCode){
			case 404://不存在
				immessage.setBody("接收者不存在");
				break;
			case 405://目标用户不接受
				immessage.setBody("目标用户不接受");
				break;
			case 486://请求过于频繁
				immessage.setBody("请求过于频繁");
				break;
			case 401://没有发送Wap push的权限
				immessage.setBody("没有给对方发送WapPush的授权");
				break;
			default:
				immessage.setBody("上传文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}
	
	// 判断是否是zwp文件
	private boolean isZwpFile(Hashtable headers) {
		// 获得响应头的  是否为zwp 文件
		String httpZwpFile = (String) headers.get("Zwp-File");
		// Only the exact header value "1" counts as a zwp file. The headers table must be
		// non-null.
		if ("1".equals(httpZwpFile)){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * @param statusCode
	 * @param body
	 * @param action
	 */
	private void parseWAPRes(int statusCode, byte[] body, Hashtable headers,
			Action action) {
		if(statusCode == 200){
			m_smh.handleWAPRes(body,action);
		}  else { // 请求wap应用出错。
			// Both 301 and 302 are handed to the redirect handler. Every other non-200 code goes
			// to the error handler.
			if (statusCode == 302 || statusCode == 301) {
				// 设置跳转至新的URL地址
				m_smh.handleMoveUrl(action, headers, statusCode);
			} else {
				m_cm.log(this.getClass(), "get ZWP Page Error Code:" + statusCode);
				m_smh.handleWapAppRequestError(statusCode, action);
			}
		}
	}
	
	private void parseWAP(int statusCode, byte[] body, Hashtable headers,
			Action action) {
		try {
			// The body is decoded only for logging. The raw bytes are what gets forwarded below.
			String str = new String(body,"utf-8");
			m_cm.log(this.getClass(), "=========================WAP BODY IS : " + str);
			if(statusCode == 200){
				// A 200 reply starts a new action of type 189 that posts the fetched body as
				// "object" for conversion. The original action's "target" is carried over, and
				// "page" is copied only when it is set.
				Action wapTozwpAction = new Action(6);
				wapTozwpAction.setServerMsgType(189);
				wapTozwpAction.addParameter("zwporwap", new Integer(188));
				//请求的类型为POST请求
				wapTozwpAction.addParameter("requestType", "POST");
				// 要解析的zwp应用uri
				wapTozwpAction.addParameter("target", action.getParameter("target"));
				// 要解析的zwp文件
				wapTozwpAction.addParameter("object", body);
				// 目标页面
				if(action.getParameter("page") != null){
					wapTozwpAction.addParameter("page", action.getParameter("page"));
				}
				m_cm.executeAction(wapTozwpAction);
			} else {
				if (statusCode == 302 || statusCode == 301) {
					// 设置跳转至新的URL地址
					m_smh.handleMoveUrl(action, headers, statusCode);
				} else {
					m_cm.log(this.getClass(), "get Wap Page Error Code:" + statusCode);
					m_smh.handleWapAppRequestError(statusCode, action);
				}
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

}
