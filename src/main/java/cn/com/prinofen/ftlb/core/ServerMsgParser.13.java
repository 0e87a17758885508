package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Nav;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.XmlNode;

// Parses the system configuration XML and writes its values into the stored navigation settings.
class ServerMsgParser{

	private final CoreModule m_cm;

	/**
	 * Applies one system-config XML tree to the stored Nav and saves it. A null node changes
	 * nothing. Each section is applied only if it is present, so settings from an absent section
	 * keep their stored values.
	 */
	protected void parseSystemConfig(XmlNode xn)
	{
		if (xn == null)
		{
			return;
		}
		Nav sysNAV = null;
		try
		{
			// The same type id 14 is used for the lookup, add and update calls, so they all act on
			// one stored element. If the lookup throws, sysNAV stays null and a fresh Nav is
			// created below.
			sysNAV = (Nav) m_cm.getDataContainer().getBaseDataElement("nav_config", 14);

		}
		catch (ApplicationException e)
		{
			e.printStackTrace();
		}
		if (sysNAV == null)
		{
			sysNAV = new Nav();
			try
			{
				// If adding fails, parsing still goes on with this Nav, and the update at the end
				// tries again to store it.
				m_cm.getDataContainer().addDataElement(sysNAV, 14);
			}
			catch (ApplicationException e)
			{

				e.printStackTrace();
			}
		}

		// Phone and version handling runs only for a "config" root. The sections below are read
		// for any root type.
		if ("config".equals(xn.getType()))
		{
			SysConstants.system_mobile_no = xn.getProperty("mobile-no");
			//享信版本
			if(LogicSet.getLogicSet().getProperties().getString(Properties.S_PRINOFEN_VERSION).length() == 0)
			{
				LogicSet.getLogicSet().getProperties().setString(Properties.S_PRINOFEN_VERSION, SysConstants.FETIONNOWVERSION);
			}
			String userPhone = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PHONE);
			String prinofenVersion = LogicSet.getLogicSet().getProperties().getString(Properties.S_PRINOFEN_VERSION);
			// Local data is wiped only on CMWAP access, and only when the stored phone differs
			// from the server's mobile-no or the stored version differs from the current one. A
			// null or blank stored phone or version never triggers the wipe.
			if(((LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP)
					&&(
							(userPhone != null && userPhone.trim().length() > 0
									&& userPhone.equals(SysConstants.system_mobile_no) == false)
									||(prinofenVersion != null && prinofenVersion.trim().length() > 0 && prinofenVersion.equals(SysConstants.FETIONNOWVERSION) == false)
							)))
			{
				LogicSet.getLogicSet().getProperties();
				Properties.cleanDB();
				//清除本地数据
				Action clearAllLocalData = new Action(92);
				m_cm.executeAction(clearAllLocalData);

				// The access mode is written again after the wipe, so the next start still uses
				// CMWAP.
				LogicSet.getLogicSet().getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_CMWAP);
				if(xn.getProperty("mobile-no") != null )
				{
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_PHONE, xn.getProperty("mobile-no"));
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_INPUT_PHONE, xn.getProperty("mobile-no"));
				}
			}

			// Unless the access method was switched, both phone fields take the server's
			// mobile-no. This happens even when that attribute is absent.
			if(!SysVariable.isSwitchedAccessMethod)
			{
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_PHONE, xn.getProperty("mobile-no"));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_INPUT_PHONE, xn.getProperty("mobile-no"));
			}

		}

		XmlNode clientNode = xn.findNode("client");
		if (clientNode != null)
		{ // 存在 client 结点
			sysNAV.setParamValue(Nav.PARAM_CLIENT_VERSION, clientNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_HIGHEST, clientNode.getProperty("highest"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_COMPATIBLE, clientNode.getChildText("compatible"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_DATE, clientNode.getChildText("date"));
			XmlNode installUri = clientNode.findNode("install-uri");
			if (installUri != null)
			{
				sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_SIZE
						, installUri.getProperty("size"));
				sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT
						, installUri.getText());
			}
			sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT
					, clientNode.getChildText("install-uri"));

		}
		XmlNode clientConfigNode = xn.findNode("client-config");
		if (clientConfigNode != null)
		{
			XmlNode[] children = clientConfigNode.getChildNodes();
			if (children != null && children.length > 0)
			{
				// The section version is recorded only when client-config has at least one child.
				sysNAV.setConfigVersion(Nav.VERSION_CLIENT_CONFIG, clientConfigNode.getProperty("version"));
				for (int i = 0; i < children.length; i++)
				{
					// Unknown keys are ignored. If a key repeats, the last child with that key
					// wins.
					if ("mobile-no-dist".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_MOBILE_NO_DIST, children[i].getProperty("value"));
					}
					else if ("MobileBehaviorURL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_MOBILE_BEHAVIOR_URL, children[i].getProperty("value"));
					}
					else if ("MobileErrorURL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_MOBILE_ERROR_URL, children[i].getProperty("value"));
					}
					else if ("feedback_address".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_FEEDBACK_ADDRESS, children[i].getProperty("value"));
					}
					else if("AMS_URL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_AMS_URL, children[i].getProperty("value"));
					}
					else if("wap-vip-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_VIP_URL, children[i].getProperty("value"));
					}
					else if("wap-myspace-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_MYSPACE_URL, children[i].getProperty("value"));
					}
					else if("wap-friendspace-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_FRIENDSPACE_URL, children[i].getProperty("value"));
					}
					else if("wap-index-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_INDEX_URL, children[i].getProperty("value"));
					}
					else if("wap-weather-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_WEATHER_URL, children[i].getProperty("value"));
					}
					else if("zwp-url".equals(children[i].getProperty("key")))
					{
						String tempZwpUrl = children[i].getProperty("value");
						// A missing or empty zwp-url leaves all three ZWAP URLs unchanged.
						if(tempZwpUrl != null && tempZwpUrl.length() > 0)
						{
							if(!tempZwpUrl.endsWith("/"))
							{
								tempZwpUrl = tempZwpUrl + "/";
							}
							// 仅对不含 "/" 的资源名拼接前缀
							if(SysConstants.s_c_c_zwp_resource_url.indexOf("/") == -1)
							{
								// A resource name that already contains "/" is not prefixed, and
								// its Nav value is left as it was.
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_RESOUCE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_resource_url);
							}
							if(SysConstants.s_c_c_zwp_wmlpageparse_url.indexOf("/") == -1)
							{
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_WMLPAGEPARSE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_wmlpageparse_url);
							}
							if(SysConstants.s_c_c_zwp_commonpage_url.indexOf("/") == -1)
							{
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_COMMONPAGE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_commonpage_url);
							}
						}
					}
					else if("enable-addressbook-v2".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2, children[i].getProperty("value"));
					}
					else if("enable-search-service".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE, children[i].getProperty("value"));
					}
				}
			}
		}

		XmlNode serversNode = xn.findNode("servers");
		if (serversNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_SERVERS, serversNode.getProperty("version"));
			
			//如果用户选择了wap方式登录，就走wap通道
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP)
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_WAP_CLIENT_SIGN_IN
						, serversNode.getChildText("wap-client-sign-in"));
				sysNAV.setParamValue(Nav.PARAM_SERVERS_CMWAP_SMARTPHONE_ADAPTER
						, "socket://" + serversNode.getChildText("smartphone-adapter"));
			}
			else //否则走wifi方式登录
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_WIFI_CLIENT_SIGN_IN
						, serversNode.getChildText("wifi_ssi-app-sign-in-v2"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_PIC
						, serversNode.getChildText("get-pic-code"));

				// The general SMS entry reads apply-sub-service, the same child as
				// PARAM_SERVERS_APPLY_SUB_SERVICE below.
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_SMS
						, serversNode.getChildText("apply-sub-service"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_WIFI_SMARTPHONE_ADAPTER
						, "socket://" + serversNode.getChildText("smartphone-adapter"));
			}
			Logger.log(this.getClass(), "---- server node smartphone-adapter " + "socket://" + serversNode.getChildText("smartphone-adapter"));

			sysNAV.setParamValue(Nav.PARAM_SERVERS_SUB_SERVICE
					, serversNode.getChildText("sub-service"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_GROUP_CATEGORY
					, serversNode.getChildText("group-category"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_APPLY_SUB_SERVICE
					, serversNode.getChildText("apply-sub-service"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_GENERAL_INFO
					, serversNode.getChildText("get-general-info"));
		}

		XmlNode serversNoNode = xn.findNode("service-no");
		if (serversNoNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_SERVICE_NO, serversNoNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_SERVICE_NO_IVR
					, serversNoNode.getChildText("ivr"));
			sysNAV.setParamValue(Nav.PARAM_SERVICE_NO_SMS
					, serversNoNode.getChildText("sms"));
		}

		XmlNode parametersNode = xn.findNode("parameters");
		if (parametersNode != null)
		{
			// All values are stored as raw child text. No numeric parsing or range check happens
			// here.
			sysNAV.setConfigVersion(Nav.VERSION_PARAMETERS, parametersNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_IVR_INVITE_TIMEOUT
					, parametersNode.getChildText("ivr-invite-timeout"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_IVR_PARTICIPANTS
					, parametersNode.getChildText("max-ivr-participants"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_CONVERT_SMS
					, parametersNode.getChildText("max-msg-convert-sms"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_GROUPUSER_COUNT
					, parametersNode.getChildText("max-groupuser-count"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_LENGTH
					, parametersNode.getChildText("max-msg-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_LENGTH
					, parametersNode.getChildText("max-sms-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_UNICODE
					, parametersNode.getChildText("max-sms-unicode"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_SINGLE_SMS_MAX_LENGTH
					, parametersNode.getChildText("single-sms-max-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BLACKLIST
					, parametersNode.getChildText("max-blacklist"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDIES
					, parametersNode.getChildText("max-buddies"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDY_LIST
					, parametersNode.getChildText("max-buddy-list"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_CHAT_BUDDIES
					, parametersNode.getChildText("max-chat-buddies"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_VOICE_CLIP_SIZE
					, parametersNode.getChildText("max-voice-clip-size"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_VOICE_CLIP_ENCODING
					, parametersNode.getChildText("voice-clip-encoding"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_GROUPCATEGORY_VERSION
					, parametersNode.getChildText("groupcategory-version"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_JOINGROUP_INVITE_COUNT
					, parametersNode.getChildText("max-joingroup-invite-count"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_PORTRAIT_FILE_TYPE
					, parametersNode.getChildText("portrait-file-type"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_PARTICIPATIONS
					, parametersNode.getChildText("maxparticipations"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_BATCH_SMS_MAX_RECEIVERS
					, parametersNode.getChildText("batch-sms-max-receivers"));
		}

		XmlNode httpApplicationsNode = xn.findNode("http-applications");
		if (httpApplicationsNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_HTTP_APPLICATIONS, httpApplicationsNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_PHOENIX_INFO_URL
					, httpApplicationsNode.getChildText("phoenix-info-url"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_RELAY_UPLOAD_SHARE_CONTENT
					, httpApplicationsNode.getChildText("upload-share-content"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_CONFIG
					, httpApplicationsNode.getChildText("get-addressbook-config"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_INFO
					, httpApplicationsNode.getChildText("get-addressbook-info"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PERSONAL_INFO
					, httpApplicationsNode.getChildText("set-personal-info"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_WEATHER_INFO_URL
					, httpApplicationsNode.getChildText("weather-info-url") + "GetWeatherInfo.aspx");
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PORTRAIT
					, httpApplicationsNode.getChildText("set-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_GROUP_PORTRAIT
					, httpApplicationsNode.getChildText("set-group-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PORTRAIT
					, httpApplicationsNode.getChildText("get-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_GROUP_PORTRAIT
					, httpApplicationsNode.getChildText("get-group-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_DEL_PORTRAIT
					, httpApplicationsNode.getChildText("del-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PERSONAL_INFO
					, httpApplicationsNode.getChildText("get-personal-info"));

			// This is an explicit WIFI test, not an else branch. Any other access value sets none
			// of these three entries.
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI)
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_USER_PIC
						, httpApplicationsNode.getChildText("get-userpic-code"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_SMS
						, httpApplicationsNode.getChildText("get-usersms-code"));

				// The PIC_SMS entry reads the same get-usersms-code child as the SMS entry.
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_PIC_SMS
						, httpApplicationsNode.getChildText("get-usersms-code"));
			}

		}
		// 加载缓存变量
		loadNAVSysConstants(sysNAV);
		try
		{
			// The Nav is saved after the cached constants are loaded from it. A save failure is
			// only printed, so the in-memory values stay applied even if they were not persisted.
			m_cm.getDataContainer().updateDataElement(sysNAV, 14);
		}
		catch (ApplicationException e)
		{
			e.printStackTrace();
		}

	}
}
