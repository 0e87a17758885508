package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Nav;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.SecurityCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ServerMsgWrapper {
	private final CoreModule m_cm;
	private IAlgorithm m_algorithm;

	/**
	 * Request for system config: servers, service-no, parameters, client-config,
	 * http-applications and hints 请求系统配置：地址服务器、SERVICENO、参数、客户信息、Http应用程序、提示
	 */
	private void createRequest_SystemConfig(Action action) {
		action.addParameter("c_callid", new Long(1));
		String versions[] = new String[6];
		Nav sysNAV = null;
		try {
			sysNAV = (Nav) m_cm.getDataContainer().getBaseDataElement("nav_config", 14);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		if (null != sysNAV && !SysVariable.isSwitchedAccessMethod) {
			versions[0] = sysNAV.getConfigVersion(Nav.VERSION_SERVERS);
			versions[1] = sysNAV.getConfigVersion(Nav.VERSION_SERVICE_NO);
			versions[2] = sysNAV.getConfigVersion(Nav.VERSION_PARAMETERS);
			versions[3] = sysNAV.getConfigVersion(Nav.VERSION_CLIENT_CONFIG);
			versions[4] = sysNAV.getConfigVersion(Nav.VERSION_HTTP_APPLICATIONS);
			versions[5] = sysNAV.getConfigVersion(Nav.VERSION_HINTS);
		}

		try {

			String body = Utility.combinStrings(new String[] { "<config><client type=\"" + SysConstants.TERMINALTYPE + "\" version=\"",
					SysConstants.FETIONNOWVERSION, "\" platform=\"", SysConstants.PLATFORM, "\"/>" });

			// 无线局域网上网
			int netAccess = LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS);

			if (netAccess == SysConstants.LOGIN_NET_ACCESS_WIFI) {
				String phoneNumber = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PHONE);
				String sid = LogicSet.getLogicSet().getProperties().getString(Properties.USER_SID);

				if (phoneNumber != null && phoneNumber.trim().length() > 0) {
					body = Utility.combinStrings(new String[] { body, "<user sid=\"\" mobile-no=\"", phoneNumber, "\"/>" });
				} else if (sid != null && sid.trim().length() > 0) {
					body = Utility.combinStrings(new String[] { body, "<user sid=\"", sid, "\" mobile-no=\"\"/>" });
				}
			}
			// 没有本地版本时使用-1
			body = Utility.combinStrings(new String[] { body, "<servers version=\"",
					(versions[0] != null && !versions[0].equals("")) ? versions[0] : "-1", "\"/>", "<service-no version=\"",
					(versions[1] != null && !versions[1].equals("")) ? versions[1] : "-1", "\"/>", "<parameters version=\"",
					(versions[2] != null && !versions[2].equals("")) ? versions[2] : "-1", "\"/>", "<client-config version=\"",
					(versions[3] != null && !versions[3].equals("")) ? versions[3] : "-1", "\"/>", "<http-applications version=\"",
					(versions[4] != null && !versions[4].equals("")) ? versions[4] : "-1", "\"/>", "<hints version=\"",
					(versions[5] != null && !versions[5].equals("")) ? versions[5] : "-1", "\"/></config>" });

			Hashtable headers = new Hashtable();

			headers.put("content-type", "text/xml");
			Logger.log(getClass(), "+++++++ nav server address:" + LogicSet.getLogicSet().getProperties().getString(Properties.TEST_SERVER_ADDRESS));
			String sysUrl = new StringBuffer().append("http://")
					.append(LogicSet.getLogicSet().getProperties().getString(Properties.TEST_SERVER_ADDRESS)).append("/nav/getsystemconfig.aspx")
					.toString();

			m_cm.sendHttpRequest(sysUrl, headers, "POST", body, action, true);
		} catch (Exception ex) {
			m_cm.handleReConnectionFaild("登录失败。", true);
			SysVariable.nextLoginState = 217;
			m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
			m_cm.log(getClass(), ex);
		}
	}

	/**
	 * create Http request，feedback 用户反馈
	 * 
	 * 标题和内容取自action的"title"和"content"参数，没有标题时按平台和版本生成。
	 */
	private void createRequest_feedback(Action action) {
		action.addParameter("c_callid", new Long(9));
		try {

			Object titleObject = action.getParameter("title");
			String title;
			if (titleObject != null) {
				title = (String) titleObject;
			} else {
				StringBuffer titleBuffer = new StringBuffer();
				titleBuffer.append(SysConstants.PLATFORM);
				titleBuffer.append("-");
				titleBuffer.append(SysConstants.FETIONNOWVERSION);
				titleBuffer.append("-");
				titleBuffer.append(SysConstants.basebandVersion);
				titleBuffer.append("-");
				titleBuffer.append(SysConstants.mobileModel);
				titleBuffer.append("用户反馈");
				title = titleBuffer.toString();
			}

			String content = (String) action.getParameter("content");

			String body = Utility.combinStrings(new String[] { new StringBuffer().append("<feedback><title><![CDATA[").append(title)
					.append("]]></title><content><![CDATA[").append(content).append("]]></content></feedback>").toString() });
			Hashtable headers = new Hashtable();
			int temp = LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS);
			if (temp == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
				headers.put("feedback_domain", "127.0.0.2");
			} else {
				headers.put("feedback_domain", "prinofen.com.cn");
			}
			headers.put("ssic", m_cm.m_ssic);
			headers.put("prinofenId", LogicSet.getLogicSet().getProperties().getString(Properties.USER_SID));
			headers.put("productVesion", "text/xml");
			headers.put("actionType", "1");
			m_cm.sendHttpRequest(SysConstants.s_c_c_feedback_address, headers, "POST", body, action, true);
		} catch (Exception ex) {
			m_cm.log(getClass(), ex);
		}
	}

	/**
	 * Request for SSIC 请求sssic
	 */
	private void createRequest_SSIC(Action action) {
		try {
			action.addParameter("c_callid", new Long(1));
			String body = new String("");
			String url = SysConstants.s_s_client_sign_in;
			StringBuffer bodyBuffer = new StringBuffer();
			Hashtable headers = new Hashtable();
			// 无线局域网上网
			int netAccess = LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS);

			if (netAccess == SysConstants.LOGIN_NET_ACCESS_WIFI) {
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				String mobileNo = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PHONE);
				String sid = LogicSet.getLogicSet().getProperties().getString(Properties.USER_SID);
				String password = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PASSWORD);

				bodyBuffer.append("?domains=prinofen.com.cn");
				if (mobileNo != null && !mobileNo.trim().equals("")) {
					bodyBuffer.append(new StringBuffer().append("&mobileno=").append(mobileNo).toString());
				} else if (sid != null && !sid.trim().equals("")) {
					bodyBuffer.append(new StringBuffer().append("&sid=").append(sid).toString());
				}

				bodyBuffer.append("&v4digest-type=1");
				byte[] parameter = m_algorithm.SHA_1(new StringBuffer().append("prinofen.com.cn:").append(password).toString().getBytes("UTF-8"));
				bodyBuffer.append(new StringBuffer().append("&v4digest=").append(Utility.toHex(parameter)).toString());

				// 需要验证码
				if (action.getParameter("securCode") != null) {
					SecurityCode securCode = (SecurityCode) action.getParameter("securCode");
					bodyBuffer.append("&pid=");
					bodyBuffer.append(securCode.getCodeID());
					bodyBuffer.append("&pic=");
					bodyBuffer.append(securCode.getComfirmedValue());
					bodyBuffer.append("&algorithm=");
					bodyBuffer.append(securCode.getUse());
				}

				url = new StringBuffer().append(url).append(bodyBuffer.toString()).toString();

			} else {
				headers.put("Content-Type", "text/xml");
			}
			m_cm.sendHttpRequest(url, headers, "GET", body, action, true);
		} catch (Exception e) {
			m_cm.handleReConnectionFaild("登录失败。", true);
			SysVariable.nextLoginState = 217;
			m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
		}
	}

	/**
	 * Request for securityCode 请求验证码
	 */
	private void createRequest_securityCode(Action action) {
		SecurityCode securCode = (SecurityCode) action.getParameter("securCode");
		if (securCode != null) {
			action.addParameter("c_callid", new Long(1));
			String body = new String("");
			Hashtable headers = new Hashtable();
			headers.put("Content-Length", "0");
			headers.put("Accept-Language", "zh-cn");
			m_cm.sendHttpRequest(securCode.getUrl(), headers, "GET", body, action, true);
		}
	}

	/**
	 * Request for Ams 登录ams
	 */
	private void createRequest_Ams(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		if (SysConstants.s_c_c_ams_url != null && SysConstants.s_c_c_ams_url.startsWith("http")) {
			String amsversion = LogicSet.getLogicSet().getProperties().getString(Properties.USER_AMS_VERSION);
			String newsversion = LogicSet.getLogicSet().getProperties().getString(Properties.USER_NEWS_VERSION);

			String body = Utility.combinStrings(new String[] { "<config amsversion =\"",
					(amsversion != null && !amsversion.equals("")) ? amsversion : "0", "\" newsversion =\"",
					(newsversion != null && !newsversion.equals("")) ? newsversion : "0",
					"\"><client type=\"" + SysConstants.TERMINALTYPE + "\" version=\"", SysConstants.FETIONNOWVERSION, "\" platform=\"",
					SysConstants.PLATFORM, "\"/></config>" });
			Hashtable headers = new Hashtable();
			headers.put("Content-Type", "text/xml");
			headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());

			m_cm.sendHttpRequest(new StringBuffer().append(SysConstants.s_c_c_ams_url).append("getamsconfig.aspx").toString(), headers, "POST", body,
					action, true);
		}
	}

	/**
	 * Request for general-info 请求地域信息
	 */
	private void createRequest_GetGeneralInfo(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		Hashtable headers = new Hashtable();
		String body = "";

		String typeValue = (String) action.getParameter("value");
		String attribute = (String) action.getParameter("attributes");

		m_cm.sendHttpRequest(
				new StringBuffer()
						.append(SysConstants.s_s_get_general_info)
						.append("?T=")
						.append(typeValue)
						.append("&p1=")
						.append(attribute)
						.append("&p2=S&p3=CMCC").toString(), headers, "GET", body, action, true);
	}

	/**
	 * create MCP request，GetClusterList
	 * 
	 * @return byte[] 消息
	 */
	private byte[] createRequest_GetClusterList(Action action, long callID, int cseqID, String sid) {
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24), Utility.getIntegerByValue(98));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		htHeader.put(Utility.getIntegerByValue(21), "0");
		// 生成消息体
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 746176);
		mcpElementToByte(baos, 746178);

		// 本地保存的集群列表版本
		mcpAttributeToByte(baos, 746112, LogicSet.getLogicSet().getProperties().getString(Properties.CLUSTER_LIST_VERSION));

		mcpElementEndToByte(baos, 746178);
		mcpElementEndToByte(baos, 746176);

		byte[] body = baos.toByteArray();
		int iMsgLen = 0;
		byte[] retMsg = createMcpMessage((byte) 0, method, iMsgLen, htHeader, body);
		return retMsg;
	}

	/**
	 * 设置个人信息
	 * 
	 * @param action
	 */
	private void createRequest_SetPersonalInfo(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));

		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "text/xml");
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());

		Contact contact = (Contact) action.getParameter("object");

		StringBuffer body = new StringBuffer("<args><personal");

		// 昵称
		if (contact.getNickName() != null) {
			body
					.append(new StringBuffer().append(" nickname=\"").append(Utility.changeToUploadName(contact.getNickName())).append("\"")
							.toString());
		}

		// 性别
		if (contact.getGenderToString() != null) {
			body.append(new StringBuffer().append(" gender=\"").append(contact.getGenderToIndex()).append("\"").toString());
		}

		body.append(" /></args>");

		m_cm.sendHttpRequest(SysConstants.s_h_a_set_personal_info, headers, "POST", body.toString(), action, true);
	}

	/**
	 * Request for Ams machine and simple icon 请求ams上的机器人
	 */
	private void createRequest_AmsIcon(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		String tempIconUrlHead = (String) action.getParameter("download url");
		if (tempIconUrlHead != null && tempIconUrlHead.startsWith("http")) {

			String url = new StringBuffer().append(tempIconUrlHead).append(SysConstants.AMS_ICON_POSTFIX).toString();
			if (url != null && url.length() > 0) {
				String body = "";
				Hashtable headers = new Hashtable();
				m_cm.sendHttpRequest(url, headers, "GET", body, action, true);
			}
		}

	}

	/**
	 * Request for Ams channel icon 请求ams上的频道
	 */
	private void createRequest_AmsChannelIcon(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		String tempIconUrlHead = (String) action.getParameter("download url");
		if (tempIconUrlHead != null && tempIconUrlHead.startsWith("http")) {
			String url = new StringBuffer().append(tempIconUrlHead).append(SysConstants.AMS_ICON_POSTFIX).toString();
			if (url != null && url.length() > 0) {
				String body = "";
				Hashtable headers = new Hashtable();
				m_cm.sendHttpRequest(url, headers, "GET", body, action, true);
			}
		}
	}

	/**
	 * Request for Block Update Share Content.
	 */
	private void createRequest_blockUpdateShareContent(Action action) {
		byte[] postData = (byte[]) action.getParameter("object");
		long startPosition;

		// 第一次上传没有设置起始位置参数
		if (action.getParameter("file start postion") == null) {
			startPosition = 0;
		} else {
			startPosition = ((Long) action.getParameter("file start postion")).longValue();
		}

		String fileName = (String) action.getParameter("file name");
		String targetURI = (String) action.getParameter("target");
		String uploadURL;
		if (startPosition == 0) {
			action.addParameter("pragma", new StringBuffer().append("xz4BBcV").append(Utility.getRandomForAddress()).toString());
			uploadURL = new StringBuffer().append(SysConstants.s_h_a_upload_share_content).append("?FileSize=").append(postData.length).append(
					"&To=").append(Utility.uriToSid(targetURI)).toString();
		} else {
			uploadURL = (String) action.getParameter("share_url");
		}
		String pragme = (String) action.getParameter("pragma");
		long endPosition;
		// 设置range参数必须小于整个文件的长度
		if ((startPosition + 8192L) > postData.length) {
			endPosition = postData.length;
		} else {
			endPosition = startPosition + 8192L;
		}
		endPosition = endPosition - 1;

		Hashtable headers = new Hashtable();
		headers.put("Accept-Charset", "utf-8");
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());
		headers.put("content-type", Utility.combinStrings(new String[] { "multipart/form-data; boundary=", "-----78943stre390-5i43kfa---".substring(2) }));
		headers.put("Range", Utility.combinStrings(new String[] { "bytes=", Long.toString(startPosition), "-", Long.toString(endPosition) }));
		headers.put("Pragma", pragme);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 生成内容
			baos.write("-----78943stre390-5i43kfa---".getBytes());
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			baos.write(new StringBuffer().append("Content-Disposition: form-data; name=\"UploadFile\"; filename=\"").append(fileName).append('"')
					.toString().getBytes());
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			baos.write(postData, (int) startPosition, ((int) (endPosition - startPosition) + 1));
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			baos.write("-----78943stre390-5i43kfa---".getBytes());
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			m_cm.sendHttpRequestForWap(uploadURL, headers, "POST", baos.toByteArray(), action, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request for Block Download Share Content.
	 */
	private void createRequest_blockDownloadShareContent(Action action) {
		String downloadURL = (String) action.getParameter("download url");
		String start = ((Long) action.getParameter("file start postion")).toString();
		String end = ((Long) action.getParameter("file end postion")).toString();
		Hashtable headers = new Hashtable();
		// Range: bytes=首字节-末字节（包括端点）
		headers.put("Range", new StringBuffer().append("bytes=").append(start).append("-").append(end).toString());
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());

		String body = "";

		m_cm.sendHttpRequest(downloadURL, headers, "POST", body, action, true);
	}

	/**
	 * create MCP request: cancelShareContent 文件传输——取消收发文件
	 */
	private byte[] createRequest_cancelShareContent(long callID, int cseqID, String sid, Action action) {
		IMSession imsession = (IMSession) action.getParameter("file session");
		IMMessage immessage = (IMMessage) action.getParameter("file message");
		String downloadUrl = immessage.getFileReceiveDownLoadUrl();
		String targeturi = imsession.getTargetUri();

		byte method = 14;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), targeturi);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		// 生成消息体
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 917702);

		mcpAttributeToByte(baos, 917638, "cancel");
		mcpElementToByte(baos, 917700);
		if (downloadUrl != null && !downloadUrl.equals("")) {
			mcpAttributeToByte(baos, 917637, downloadUrl);
		}
		mcpElementEndToByte(baos, 917700);
		mcpElementEndToByte(baos, 917702);

		byte[] body = baos.toByteArray();
		int iMsgLen = 0;
		byte[] retMsg = createMcpMessage((byte) 0, method, iMsgLen, htHeader, body);
		return retMsg;
	}

	/**
	 * Request for download voice message. 请求下载语音短信
	 */
	private void createRequest_downloadVoiceMsg(Action action) {
		String downloadURL = (String) action.getParameter("download url");
		if (downloadURL.indexOf("?") == -1) {
			downloadURL = new StringBuffer().append(downloadURL).append("?Action=voiceclip").toString();
		} else {
			downloadURL = new StringBuffer().append(downloadURL).append("&Action=voiceclip").toString();
		}
		Hashtable headers = new Hashtable();
		headers.put("Range", "bytes=0");
		headers.put("Accept", "audio/amr;type=amr515,audio/wav;type=gsm610;text/html");
		headers.put("Accept-list", "m-type/audio/amr;type=amr515");
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());

		m_cm.sendHttpRequest(downloadURL, headers, "POST", "", action, true);
	}

	/**
	 * getPersonalInfo 获取个人信息
	 * 
	 * 要获取的属性取自action的"object"参数（int数组）。
	 */
	private void createRequest_getPersonalInfo(Action action) {
		int[] propertys = (int[]) action.getParameter("object");

		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "text/xml");
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());

		StringBuffer body = new StringBuffer();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<args>");

		body.append("<personal attributes=\"");
		for (int i = 0, size = propertys.length; i < size;) {
			switch (propertys[i]) {

			case 0:// 昵称
				body.append("nickname");
				break;
			case 1:// 性别
				body.append("gender");
				break;
			case 2:// 个人签名
				body.append("impresa");
				break;
			case 3:// 名字
				body.append("name");
				break;
			case 4:// 出生年月
				body.append("birth-date");
				break;
			case 5:// 归属地区
				body.append("province");
				break;
			default:
				break;
			}
			i++;
			if (i < size) {
				body.append(";");
			} else if (i >= size) {
				break;
			}
		}
		body.append("\"/>");
		body.append("</args>");

		m_cm.sendHttpRequest(SysConstants.s_h_a_get_personal_info, headers, "POST", body.toString(), action, true);
	}

}
