package cn.com.prinofen.ftlb.core;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.CallRecord;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Nav;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.ServicesList;
import java.util.Hashtable;

/**
 * Turns server responses into updates of the stored properties and data elements, and notifies the
 * upper platform through CoreModule.
 */
class ServerMsgParser {

	private final CoreModule m_cm;

	private final ServerMsgHandler m_smh;

	/**
	 * Copies the navigation parameters into the static SysConstants fields. Being static
	 * synchronized, two loads cannot interleave their writes. A null sysNAV leaves every field
	 * unchanged.
	 */
	static synchronized void loadNAVSysConstants(Nav sysNAV) {
		if (sysNAV != null) {
			// []=================================================================[]
			// [] CLIENT
			// []=================================================================[]
			SysConstants.system_client_version = sysNAV.getParamValue(Nav.PARAM_CLIENT_VERSION);
			SysConstants.s_c_highest = sysNAV.getParamValue(Nav.PARAM_CLIENT_HIGHEST);
			SysConstants.s_c_compatible = sysNAV.getParamValue(Nav.PARAM_CLIENT_COMPATIBLE);
			SysConstants.s_c_date = sysNAV.getParamValue(Nav.PARAM_CLIENT_DATE);
			SysConstants.s_c_install_uri_size = sysNAV.getParamValue(Nav.PARAM_CLIENT_INSTALL_URL_SIZE);
			SysConstants.s_c_install_uri_text = sysNAV.getParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT);
			String behaviorURL = sysNAV.getParamValue(Nav.PARAM_MOBILE_BEHAVIOR_URL);
			String errorURL = sysNAV.getParamValue(Nav.PARAM_MOBILE_ERROR_URL);
			// Both flags are recomputed on every load. A nav without the URL, or with only
			// whitespace such as "  ", turns reporting off again.
			if (behaviorURL != null && behaviorURL.trim().length() > 0) {
				SysConstants.commitMobileBehavior = true;
			} else {
				SysConstants.commitMobileBehavior = false;
			}
			if (errorURL != null && errorURL.trim().length() > 0) {
				SysConstants.commitMobileError = true;
			} else {
				SysConstants.commitMobileError = false;
			}
			SysConstants.s_c_c_feedback_address = sysNAV.getParamValue(Nav.PARAM_FEEDBACK_ADDRESS);
			SysConstants.s_c_c_mobile_no_dist = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_MOBILE_NO_DIST);

			SysConstants.s_c_c_ams_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_AMS_URL);
			SysConstants.s_c_c_wap_vip_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_VIP_URL);
			SysConstants.s_c_c_wap_myspace_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_MYSPACE_URL);
			SysConstants.s_c_c_wap_friendspace_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_FRIENDSPACE_URL);
			SysConstants.s_c_c_wap_index_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_INDEX_URL);
			SysConstants.s_c_c_wap_weather_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_WEATHER_URL);

			SysConstants.s_c_c_zwp_resource_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_RESOUCE_URL);
			SysConstants.s_c_c_zwp_wmlpageparse_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_WMLPAGEPARSE_URL);
			SysConstants.s_c_c_zwp_commonpage_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_COMMONPAGE_URL);

			// temp is the same object as SysConstants.s_h_services, so setServiceState changes the
			// shared list directly. The value must be non-null here, because length() is called on
			// it. An empty value keeps the earlier state. A non-numeric value makes parseInt throw
			// out of this method, after the client fields above are already set.
			ServicesList temp = SysConstants.s_h_services;
			if (sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2).length() > 0) {
				temp.setServiceState("7",
						Integer.parseInt(sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2)));
			}
			if (sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE).length() > 0) {
				temp.setServiceState("FriendMatching",
						Integer.parseInt(sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE)));
			}

			// []=================================================================[]
			// [] SERVER
			// []=================================================================[]
			SysConstants.s_s_client_cmwap_sign_in = sysNAV.getParamValue(Nav.PARAM_SERVERS_WAP_CLIENT_SIGN_IN);
			SysConstants.s_s_client_wifi_sign_in = sysNAV.getParamValue(Nav.PARAM_SERVERS_WIFI_CLIENT_SIGN_IN);
			SysConstants.s_s_cmwap_smartphone_adapter = sysNAV.getParamValue(Nav.PARAM_SERVERS_CMWAP_SMARTPHONE_ADAPTER);
			SysConstants.s_s_wifi_smartphone_adapter = sysNAV.getParamValue(Nav.PARAM_SERVERS_WIFI_SMARTPHONE_ADAPTER);

			SysConstants.s_s_get_certificate_generalPic = sysNAV
					.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_PIC);
			SysConstants.s_s_get_certificate_generalSms = sysNAV
					.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_SMS);
			SysConstants.s_s_sub_svr_url = sysNAV.getParamValue(Nav.PARAM_SERVERS_SUB_SERVICE);
			SysConstants.s_s_group_category = sysNAV.getParamValue(Nav.PARAM_SERVERS_GROUP_CATEGORY);
			SysConstants.s_s_apply_sub_service = sysNAV.getParamValue(Nav.PARAM_SERVERS_APPLY_SUB_SERVICE);
			SysConstants.s_s_get_general_info = sysNAV.getParamValue(Nav.PARAM_SERVERS_GET_GENERAL_INFO);

			// This picks the active sign-in and adapter from the per-network values loaded just
			// above, so it must stay after them. If the access type is neither WIFI nor CMWAP,
			// s_s_client_sign_in and s_s_smartphone_adapter keep their previous values.
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI) {
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_wifi_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_wifi_smartphone_adapter;
			}
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_cmwap_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_cmwap_smartphone_adapter;
			}

			// []=================================================================[]
			// [] SERVICES
			// []=================================================================[]
			SysConstants.s_s_n_ivr = sysNAV.getParamValue(Nav.PARAM_SERVICE_NO_IVR);
			SysConstants.s_s_n_sms = sysNAV.getParamValue(Nav.PARAM_SERVICE_NO_SMS);
			// []=================================================================[]
			// [] PARAMETERS
			// []=================================================================[]
			SysConstants.s_p_ivr_invite_timeout = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_IVR_INVITE_TIMEOUT);
			SysConstants.s_p_max_ivr_participants = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_IVR_PARTICIPANTS);
			SysConstants.s_p_max_msg_convert_sms = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_CONVERT_SMS);
			SysConstants.s_p_max_groupuser_count = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_GROUPUSER_COUNT);
			SysConstants.s_p_max_msg_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_LENGTH);
			SysConstants.s_p_max_sms_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_LENGTH);
			SysConstants.s_p_max_sms_unicode = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_UNICODE);
			SysConstants.s_p_single_sms_max_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_SINGLE_SMS_MAX_LENGTH);
			SysConstants.s_p_max_blacklist = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BLACKLIST);
			SysConstants.s_p_max_buddies = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDIES);
			SysConstants.s_p_max_buddy_list = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDY_LIST);
			SysConstants.s_p_max_chat_buddies = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_CHAT_BUDDIES);
			SysConstants.s_p_max_voice_clip_size = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_VOICE_CLIP_SIZE);
			SysConstants.s_p_voice_clip_encoding = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_VOICE_CLIP_ENCODING);
			SysConstants.s_p_groupcateory_version = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_GROUPCATEGORY_VERSION);
			SysConstants.s_p_max_joingroup_invite_count = sysNAV
					.getParamValue(Nav.PARAM_PARAMETERS_MAX_JOINGROUP_INVITE_COUNT);
			SysConstants.s_p_portrait_file_type = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_PORTRAIT_FILE_TYPE);
			SysConstants.s_p_maxparticipations = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_PARTICIPATIONS);
			SysConstants.s_p_batch_sms_max_receivers = sysNAV
					.getParamValue(Nav.PARAM_PARAMETERS_BATCH_SMS_MAX_RECEIVERS);

			// []=================================================================[]
			// [] HTTP access line 之 APPlications
			// []=================================================================[]
			SysConstants.s_h_a_phoenix_info_url = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_PHOENIX_INFO_URL);
			SysConstants.s_h_a_upload_share_content = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_RELAY_UPLOAD_SHARE_CONTENT);
			// 获取通讯录配置
			SysConstants.s_h_a_get_addressbook_config = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_CONFIG);
			// 获取通讯录信息接口
			SysConstants.s_h_a_get_addressbook_info = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_INFO);
			SysConstants.s_h_a_set_personal_info = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PERSONAL_INFO);
			SysConstants.weather_info_url = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_WEATHER_INFO_URL);
			//头像设置请求URL
			SysConstants.set_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PORTRAIT);
			SysConstants.set_group_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_GROUP_PORTRAIT);
			SysConstants.get_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PORTRAIT);
			SysConstants.get_group_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_GROUP_PORTRAIT);
			SysConstants.del_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_DEL_PORTRAIT);
			SysConstants.s_h_a_get_personal_info = sysNAV
			.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PERSONAL_INFO);
			SysConstants.get_certificate_userPic = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_USER_PIC);
			SysConstants.get_certificate_sms = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_SMS);
			SysConstants.get_certificate_picSms = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_PIC_SMS);
		}
	}


	/**
	 * On 200, each field present in the personal-info node overwrites both the cached own contact
	 * and the stored property. Fields that are absent keep their old values. If that node is
	 * missing, nothing is notified at all. Any exception is only logged, and properties written
	 * before it stay written.
	 */
	protected void parseSVCSetPersonalInfo(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),
						mcpNode);
				McpNode personalNode = mcpNode.findNode(735170);
				if (personalNode != null) {
					// The own contact is found through the stored USER_URI, and the returned
					// element must be a Contact for this cast.
					Contact newPersonalInfo=(Contact) m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),4);
					LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI);
					String temp=null;
					temp = personalNode.getProperty(735105);
					if(temp!=null){
						newPersonalInfo.setRealName(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_NAME,temp);
					}
					temp = personalNode.getProperty(735106);
					if(temp!=null){
						newPersonalInfo.setGender(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_GENDER,temp);
					}
					temp = personalNode.getProperty(735107);
					if(temp!=null){
						newPersonalInfo.setImpresa(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_IMPRESA,temp);
					}
					temp = personalNode.getProperty(735104);
					if(temp!=null){
						newPersonalInfo.setNickName(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME,temp);
					}
					temp = personalNode.getProperty(735108);
					if(temp!=null){
						newPersonalInfo.setBirth_date(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_BIRTHDAY,temp);
					}
					temp = personalNode
					.getProperty(735123);
					if(temp!=null){
						newPersonalInfo.setWorkEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_PERSONAL_EMAIL,temp);
					}
					temp = personalNode
					.getProperty(735125);
					if(temp!=null){
						newPersonalInfo.setWorkEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_OTHER_EMAIL,temp);
					}
					temp = personalNode
					.getProperty(735124);
					if(temp!=null){
						newPersonalInfo.setWorkEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_WORK_EMAIL,temp);
					}

					temp = personalNode
					.getProperty(735121);
					if(temp!=null){
						newPersonalInfo.setWorkPhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_WORK_PHONE,temp);
					}
					temp = personalNode
					.getProperty(735122);
					if(temp!=null){
						newPersonalInfo.setWorkPhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_OTHER_PHONE,temp);
					}
					temp = personalNode
					.getProperty(735120);
					if(temp!=null){
						newPersonalInfo.setWorkPhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_HOME_PHONE,temp);
					}
					// The updated contact is sent first (4, 213), then the success text (59, 211).
					m_cm.log(this.getClass(), personalNode.toString());
					m_cm.notifyUpperPlatform(null, 4, 213, newPersonalInfo);
					m_cm.notifyUpperPlatform(null, 59, 211, "保存成功！");
					m_cm.log(this.getClass(), "set personal info parse OK!");
				}
			} else {
				m_cm.notifyUpperPlatform(null, 59,
						211,
						"保存失败！");
				m_cm.log(this.getClass(), "SVC_SetPersonalInfo error code:"
						+ statusCode);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	/**
	 * There is no try/catch here, so exceptions reach the caller. Event 76 adds to the blacklist
	 * and 77 removes from it. Any other event still builds an empty Contact and looks it up with a
	 * null URI.
	 */
	protected void parseSVCHandleBlacklist(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex) {
		int event=Utility.getEvent(headers);
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),
					mcpNode);
			// The response carries one of two container layouts. The first is checked, and the
			// other is used when it is absent.
			McpNode contactsNode = mcpNode.findNode(740546);
			McpNode blackListNode=null;
			if (contactsNode != null) {
				contactsNode.getProperty(740482);
				blackListNode=contactsNode.findNode(740547);
			}else{
				contactsNode = mcpNode.findNode(740802);
				contactsNode.getProperty(740737);
				blackListNode=contactsNode.findNode(740803);
			}
			McpNode[] blockedNode= blackListNode.getChildNodes();
			// Each child node is one contact. An empty list updates nothing.
			if(blockedNode!=null&&blockedNode.length>0){
				for(int i=0;i<blockedNode.length;i++){
					Contact contact=new Contact();
					if(event==76){
						String localName=(blockedNode[i].getProperty(740481));
						contact.setLocalName(localName);
						contact.setUri(blockedNode[i].getProperty(740480));
						m_smh.handleAddToBlacklist(blockedNode[i].getProperty(740480),blockedNode[i].getProperty(740481));
						m_cm.log(this.getClass(),"SVC_AddToBlacklist parse OK!");
					}else if(event==77){
						contact.setUri(blockedNode[i].getProperty(740736));
						m_smh.handleRemoveFromBlacklist(blockedNode[i].getProperty(740736));
						m_cm.log(this.getClass(),"SVC_RemoveFromBlacklist parse OK!");
					}
					// The contact is read back by URI after the add or remove, so isBlocked()
					// gives the new state. Every call record whose address equals that mobile
					// number is updated: 4 when blocked, 2 otherwise. Each one is saved and pushed
					// to the upper platform.
					Contact handledContact= (Contact) m_smh.handlegetBaseDataElement(contact.getUri(),0);
					if(handledContact.getMobile_no()!=null){
						// The call records are fetched again for every blocked node, inside the
						// loop.
						BaseDataElement[] callRecords=m_smh.handlegetBaseDataElements(null,13);
						CallRecord gotCorrespondedCallRecord;
						if(callRecords!=null){
						for (int j = 0; j < callRecords.length; j++) {
							gotCorrespondedCallRecord=(CallRecord) callRecords[j];
							if(gotCorrespondedCallRecord.getAddress()!=null&&gotCorrespondedCallRecord.getAddress().equals(handledContact.getMobile_no())){
							// mark the matching call records by the contact's blacklist state
							if (handledContact.isBlocked()) {
								gotCorrespondedCallRecord.setFeatuerType((byte) 4);
							}else{
								gotCorrespondedCallRecord.setFeatuerType((byte) 2);
							}
							m_smh.handleUpdateDataElement(gotCorrespondedCallRecord, 13);
							m_cm.notifyUpperPlatform(null, 13, 213, gotCorrespondedCallRecord);
							}
						}
						}
					}
				}
			}
		}else if(statusCode==520){
			// Status 520 is treated as the blacklist being full. The user sees a dialog and
			// nothing is changed locally.
			m_cm.showSimpleDialog("黑名单个数已达最大！");
			m_cm.log(this.getClass(),"您的黑名单人数达到上限，不能再添加");
		}else{
			m_cm.log(this.getClass(),"添加黑名单错误");
		}
	}
}
