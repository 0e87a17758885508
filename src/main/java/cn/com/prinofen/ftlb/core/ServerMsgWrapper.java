package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.ConnectionThread;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds protocol requests from server-message actions and passes most of them to
 * CoreModule.sendMcpRequest.
 */
public class ServerMsgWrapper {
	public static final byte SIPC_REQUEST_MESSAGE = 0;
	public static final byte SIPC_RESPONSE_MESSAGE = 1;
	/**
	 * Shared by every instance. An action that arrives without a "callid" takes the next value, so
	 * with m_callid at 1 the first such action gets 2.
	 */
	public static long m_callid = 1;
	private final CoreModule m_cm;	
	private IAlgorithm m_algorithm; 

	/**
	 * A null cm is rejected here, so every later m_cm use can assume it is set. dc is not kept,
	 * and algorithm is stored as given, even if it is null.
	 */
	public ServerMsgWrapper(CoreModule cm,DataContainer dc,IAlgorithm algorithm) throws ApplicationException{
		
		if(cm == null){
			throw new ApplicationException("ServerMsgParser init failure.");
		}
		m_cm = cm;
		m_algorithm = algorithm;
	}	

	protected void log(Class c, Exception e) {
		Logger.log(c, e);
	}

	protected void log(Class c, String s) {
		Logger.log(c, s);
	}
	
	// 根据 Action 的服务器消息类型组装协议请求并发送。
	public void executeAction(Action action) {
		try {
			if (action.getType() != 6) {
				throw new IllegalArgumentException();
					
			}
			byte[] mcpMessage = null;
			int type = action.getServerMsgType();
			// Get basic parameters
			String sid = LogicSet.getLogicSet().getProperties().getString(
					Properties.USER_SID);
			
			
			
			long callID = 0;
			int cseqID = 0;
			String desc = null;
			//从action中获取 callid 和 cseqid。>>>>>>>>
			
			if(action != null){
				
				// 上层已带来 callid 和 cseqid 时不再重新生成
				Object objCallID = action.getParameter("callid");
				Object objCseqID = action.getParameter("cseqid");
				// A caller that already owns a call id passes it in, so a rerouted message keeps
				// its call. Otherwise a new id is taken and written back into the action, so later
				// steps on this action see the same value.
				if(objCallID != null){
					callID  = ((Long)objCallID).longValue();
				}else{					
					action.addParameter("callid", new Long(++m_callid));
					callID = m_callid;
				}
				
				// With no "cseqid" supplied, the sequence starts at 1 and is also stored on the
				// action.
				if(objCseqID != null){
					  cseqID = ((Integer)objCseqID).intValue();
				}else{	
					
					action.addParameter("cseqid", new Integer(1));
					cseqID = 1;
					
				}
			}
			//从action中获取 callid 和 cseqid。<<<<<<<<

                        boolean supportVoiceClip;
                        Object tempObj;
                        Object tempObj1;
                        boolean supportAMR;
                        Object tempObj2;
                        Object tempObj3;
                        Object tempObj4;
                        
                        
			// Cases that end in "return" never reach sendMcpRequest below, so any sending is left
			// to the method they call. Cases that end in "break" send whatever mcpMessage holds,
			// which may still be null.
			switch (type) {
				
			case 100:
				this.createRequest_RegIIC(action);
				return;
				
			case 101:
				System.out.println("ServerWrapper L-128 createRequest_getSystemConfig--------------------------->>>>>>>>>>>>>>>>");
				this.createRequest_SystemConfig(action);
				return;
				
			case 102:
				Object obj = action.getParameter("is add tip"); 
				
				// The progress notice goes up only for a normal first login. It is skipped when
				// the caller set "is add tip" or during a reconnection or test connection.
				if(obj == null && !SysVariable.isReConnection && !SysVariable.isTestConnection){
					m_cm.notifyUpperPlatform(null, 50, 219, "\u6b63\u5728\u9a8c\u8bc1\u624b\u673a\u53f7...");
				}
				
				System.out.println("ServerWrapper L-143 SSIC request wrapper ---------------->>>>>>>>>>>>>");
				this.createRequest_SSIC(action);

			
				return;
				
			case 178:				
				this.createRequest_SetAddressBook(action);
				return;
				
			case 179:
				this.createRequest_GetAddressBook(action);
				return;

			case 196:
				this.createRequest_GetAddressBookConfig(action);
				return;
				
			case 181:
				this.createRequest_GetGeneralInfo(action);
				return;
				
			case 182:
				this.createRequest_SetPersonalInfo(action);
				return;
				
			case 208:
				this.createRequest_getPersonalInfo(action);
				return;
			case 183:
				// Once isSSICTimeOut reports true for this action, no share-content request is
				// built or sent.
				if(m_cm.isSSICTimeOut(action)){
					return;
				}
				this.createRequest_blockUpdateShareContent(action);
				return;
			case 184:
				if(m_cm.isSSICTimeOut(action)){
					return;
				}
				this.createRequest_blockDownloadShareContent(action);
				return;
			case 209:
				if(!m_cm.isSSICTimeOut(action)){
					this.createRequest_downloadVoiceMsg(action);
				}
				break;
			case 198:
				Object obj9 = action.getParameter("object");
				mcpMessage = SVC_SetContactInfo(callID, cseqID,sid,((Contact)obj9).getUserID(),((Contact) obj9).getFeikeVersion());
				
				break;
			case 186:
				this.createRequest_Ams(action);
				return;
				
			case 187:
				this.createRequest_AmsIcon(action);
				return;
				
			case 188:
				this.createRequest_WAP(action);
				return;
				
			case 189:
				this.createRequest_WAP_TO_ZWP(action);
				return;
				
			case 190:
				this.createRequest_ZWP(action);
				return;
				
			case 191:
				this.createRequest_ZWPRES(action);
				return;
			
			case 192:
				this.createRequest_WAPRES(action);
				return;
		
			case 193:
				// Reaches the common send with a null message on purpose.
				mcpMessage = null;
				break;
				
			case 107:
				mcpMessage = MSG_SendSMS(callID, cseqID, sid,
						(String) action.getParameter("target"),
						(String) action.getParameter("message"));
				break;
				
			case 195:
				this.createRequest_WeatherInfo(action);
				return;
				
			case 216:
				this.createRequest_feedback(action);
				return;
				
				//send a mobile message to a group member
			case 194:
				mcpMessage = MSG_PGSendSMS(callID, cseqID, sid,
						(String) action.getParameter("target"),
						(String) action.getParameter("message"));
				break;
			case 212:	
				System.out.println("createRequest_SecurityCode");
				this.createRequest_securityCode(action);
				return;
			case 213:				
				if(!SysVariable.isReConnection && !SysVariable.isTestConnection)
					m_cm.notifyUpperPlatform(null, 50, 220, "\u6b63\u5728\u767b\u5f55...");		
				
				System.out.println("ServerWrapper L-261 reg-1 request ------------>>>>>>>>>>>>>>>>>>>");
				mcpMessage = REG_1(action, callID, cseqID, sid, SysConstants.TERMINALTYPE, SysConstants.FETIONNOWVERSION);	
					break;
			case 103:
				// Advances the shared counter even though this request keeps the callID read
				// above. The next action without a call id therefore skips one value.
				this.m_callid++;
                                System.out.println("ServerWrapper L-265 reg-2 request ------------>>>>>>>>>>>>>>>>>>>");
                                String algorithm = null;
                                String response = null;
                                // On the cmwap path, algorithm and response stay null and are
                                // passed to REG_2 as null.
                                if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {	// 通过cmwap登录时不需要空中算法认证
					if(!SysVariable.isReConnection && !SysVariable.isTestConnection)
						m_cm.notifyUpperPlatform(null, 50, 220, "\u6b63\u5728\u767b\u5f55...");		
                                } else {
                                    algorithm = (String) action.getParameter("algorithm");
                                    response = (String) action.getParameter("encryptResult");
                                }
                                mcpMessage = REG_2(callID, cseqID, sid, m_cm.m_ssic, algorithm, response, "0", SysConstants.FETIONNOWVERSION);
				
				break;
			case 104: {
				Logger.log(getClass(),"Action.SER_MES_TYPE_MSG_MESSAGE time:"+System.currentTimeMillis());
				
				IMSession ims = m_cm.getImsessionByUri((String) action
						.getParameter("target"));
				
				// In system state 217 the text is not sent as an IM. It is handed to a type-20
				// action as an SMS body and address. With no message, or an empty target, nothing
				// is sent at all.
				if(LogicSet.getLogicSet().getSysState()==217){
					
					String smsMessgae = (String) action.getParameter("message");
					
					String telNum = (String) action.getParameter("target");
					
					if(smsMessgae!=null&&telNum!=null&&telNum.length()>0){
						Action sendMsg = new Action(20);
						
						Hashtable ht = new Hashtable();
						
						ht.put("smsBody", smsMessgae);
						
						ht.put("smsAddress", telNum);
						
						sendMsg.addParameter("object", ht);
						
						m_cm.executeAction(sendMsg);
						
					}
					
					return;
				}
				
				
				// With no session for the target, the message is dropped without any notice. Each
				// branch below bumps the session's cseq and then re-enters executeAction with a
				// narrower type. Order matters: a TEL: URI or an IM type of 2 or 8 wins over the
				// offline, established and inviting states.
				if(ims!=null){
					
					if((ims.getTargetUri()!=null&&ims.getTargetUri().toUpperCase().startsWith("TEL:"))||ims.getImType()==2||ims.getImType()==8){
						
						ims.autoAddCseqId();
						
						// This SMS route copies neither callid nor cseqid, so the nested call
						// assigns fresh ones.
						Action sendMsg = new Action(6);
						
						sendMsg.setServerMsgType(107);
						
						sendMsg.addParameter("target", (String) action
								.getParameter("target"));
						
						sendMsg.addParameter("message", (String) action.getParameter("message"));
						
						executeAction(sendMsg);
						
						return;
						
					}else if(ims.getOfflineSession()){
						//发送离线消息
						
						ims.autoAddCseqId();
						
						// Offline and established sessions (states 106 and 105 below) carry over
						// the original callid and cseqid, so the message stays in the same call.
						Action sendMsg = new Action(6);
						
						sendMsg.setServerMsgType(106);
						
						sendMsg.addParameter("target", (String) action
								.getParameter("target"));
						
						sendMsg.addParameter("message", (String) action.getParameter("message"));
						
						sendMsg.addParameter("callid", action
								.getParameter("callid"));
						sendMsg.addParameter("cseqid", action
								.getParameter("cseqid"));
						
						executeAction(sendMsg);
						
						return;
						
					}
					else if(ims.getSessionState()==1){
						//发送消息
						ims.autoAddCseqId();
						
						Action sendMsg = new Action(6);
						
						sendMsg.setServerMsgType(105);
						
						sendMsg.addParameter("target", (String) action
								.getParameter("target"));
						
						sendMsg.addParameter("message", (String) action.getParameter("message"));
						
						sendMsg.addParameter("callid", action
								.getParameter("callid"));
						sendMsg.addParameter("cseqid", action
								.getParameter("cseqid"));
						
						executeAction(sendMsg);
						
						return;
					}else if(ims.isInviting()){
						Vector v = ims.getPendingMsg();
						
						boolean isEmpty = false;
						
						// The check and the add happen under the queue's lock. A message therefore
						// either joins an already non-empty queue or is the one that goes out
						// directly, never both. Sending happens outside the lock.
						synchronized(v){
							if(!v.isEmpty()){
								//已经邀请对方了，挂起后面的消息
								ims.addPendingMsg((String) action.getParameter("message"));
							}else{
								isEmpty = true;
							}
						}

						if(isEmpty){
							ims.autoAddCseqId();
							
							Action sendMsg = new Action(6);
							
							sendMsg.setServerMsgType(105);
							
							sendMsg.addParameter("target", (String) action
									.getParameter("target"));
							
							sendMsg.addParameter("message", (String) action.getParameter("message"));
							
							sendMsg.addParameter("callid", action
									.getParameter("callid"));
							sendMsg.addParameter("cseqid", action
									.getParameter("cseqid"));
							
							executeAction(sendMsg);
							
						}

						
						return;
					}else{
						// 尚未建立会话：挂起消息并发起邀请
						
						ims.addPendingMsg((String) action.getParameter("message"));
						
						
						ims.setNeverInvite(false);
						
						ims.setInviting(true);
						
						if(ims.getImType() != 7){
							Action createSesion = new Action(6);
							
							createSesion.setServerMsgType(108);
							
							createSesion.addParameter("target", (String) action
									.getParameter("target"));
							
							createSesion.addParameter("supportAMR", Boolean.FALSE);
							
							executeAction(createSesion);
						}
						
						return;
					}
				}
				return;
			}
			case 105:	
				if(action != null ){
					int actType = action.getServerMsgType();
					if(actType == 105){	
						Logger.log(getClass(), "SER_MES_TYPE_MSG_IM_UAC sendmcp send one vs one msg time:"+System.currentTimeMillis());
						Logger.log(getClass(), "SER_MES_TYPE_MSG_IM_UAC sendmcp sent one vs one msg :"+(String) action.getParameter("message"));
					}
				}
				
				mcpMessage = MSG_IM_UAC(callID, cseqID, sid, (String) action
						.getParameter("target"), (String) action
						.getParameter("message"));
				break;
				
			case 106:
				mcpMessage = MSG_SendOfflineMessage(callID, cseqID, sid, (String) action
						.getParameter("target"), (String) action
						.getParameter("message"));
				break;
				
			case 108:
				// Each capability flag is off unless a Boolean was passed for it.
				supportAMR = false;
				tempObj1 = action
						.getParameter("supportAMR");
				if (tempObj1 != null)
					supportAMR = ((Boolean) tempObj1).booleanValue();

				mcpMessage = INVITE_IM_UAC(callID, cseqID, sid, LogicSet
						.getLogicSet().getProperties().getString(
								Properties.USER_DOMAIN), (String) action
						.getParameter("target"), ConnectionThread.local_ip,
						ConnectionThread.local_port, supportAMR);
				break;

			case 110:

				mcpMessage = INVITE_RSP_Trying(callID, cseqID, (String) action
						.getParameter("object"));
				break;
				
			case 112:
				supportVoiceClip = false;
				tempObj2 = action
						.getParameter("supportVoiceClip");
				if (tempObj2 != null)
					supportVoiceClip = ((Boolean) tempObj2).booleanValue();
				
				supportAMR = false;
				Object tempObj5 = action
						.getParameter("supportAMR");
				if (tempObj5 != null)
					supportAMR = ((Boolean) tempObj5).booleanValue();
				

				mcpMessage = INVITE_RSP_IM_UAS(callID, cseqID, (String) action
						.getParameter("object"), supportVoiceClip,ConnectionThread.local_ip,
						ConnectionThread.local_port,supportAMR);
				break;

			case 116:

				mcpMessage = ACK_IM_UAC(callID, cseqID, sid,
						(String) action.getParameter("target"));

				break;

			case 118:
				mcpMessage = SVC_UnsubcribeIIC(callID, cseqID, sid);
				break;
			case 119:
				mcpMessage = SVC_SubscribeService(callID, cseqID, sid,
						(String) action.getParameter("Subscribe service id"));
				break;

			case 120:
				mcpMessage = SVC_UnsubscribeService(callID, cseqID, sid,
						(String) action.getParameter("Subscribe service id"));
				break;

			case 121:
				mcpMessage = REG_KeepOnline(callID, cseqID, sid, null);
				break;

			case 122:
				mcpMessage = UNREG(callID, cseqID, sid);
				break;

			case 123:
				Contact contact = (Contact) action.getParameter("object");
				// 对用户输入的姓名进行特殊转换
				String nickName = contact.getNickName();
				nickName = Utility.changeToUploadName(nickName);

				mcpMessage = SVC_SetPersonalInfo(callID, cseqID, sid, contact
						.getNickName(),
						
						(new Byte(contact.getGenderToIndex())).toString(),
						
						contact.getImpresa(), 
						
						contact.getRealName(),
						
						contact.getBirth_date(),
						
						contact.getProfile(),
						
						contact.getWorkPhone(),
						
						contact.getWorkEmail());
				break;

			case 124:

				mcpMessage = SVC_SetPresence(callID, cseqID, sid,
						(String) action.getParameter("persenceStatus"),
						(String) action.getParameter("smsOnlineStatus"));
				break;
				
			case 125:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_GetContactsInfo(callID, cseqID, sid, contact
						.getUri(), (String) action.getParameter("attributes"),
						(String) action.getParameter("version"));
				break;

			case 126:
				contact = (Contact) action.getParameter("object");
				
				String buddy_lists_AddBuddy = null;	// 联系人分组id
				
				String [] groupId_AddBuddy = contact.getGroupIds();
				// Only the first group id is sent. With no groups, the buddy list is null.
				if(groupId_AddBuddy!=null&&groupId_AddBuddy.length>0){
					buddy_lists_AddBuddy = groupId_AddBuddy[0];
				}

				tempObj5 = action.getParameter("desc");
				if (tempObj5 != null)
					desc = (String) tempObj5;
					
				boolean isAddByMobile_AddBuddy = false;	// 是否是使用手机号添加联系人
				tempObj5 = action.getParameter("ismobile");
				if(tempObj5!=null)
					isAddByMobile_AddBuddy = ((Boolean)tempObj5).booleanValue();

				mcpMessage = SVC_AddBuddy(callID, cseqID, sid, contact.getUri(),
						buddy_lists_AddBuddy,
						contact.getLocalName(),
						desc,isAddByMobile_AddBuddy);

				break;

			case 127:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_DeleteBuddy(callID, cseqID, sid, contact
						.getUri());
				break;

			case 128:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_DeleteChatFriend(callID, cseqID, sid, contact
						.getUri());
				break;
				
				// 删除手机好友
			case 129:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_DeleteMobileBuddy(callID, cseqID, sid, contact
						.getUri());
				break;

			case 130:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_SetBuddyInfo(callID, cseqID, sid, contact
						.getUri(), (String) action.getParameter("local_name"));
				break;

			case 132:
				contact = (Contact) action.getParameter("object");
				mcpMessage = SVC_SetBuddyLists(callID, cseqID, sid, contact.getUri(), (String) action.getParameter("Buddy_id"));
				break;

			case 133:
				mcpMessage = SVC_CreateBuddyList(callID, cseqID, sid,
						(String) action.getParameter("Buddy_name"));
				break;

			case 134:
				tempObj5 = action.getParameter("Buddy_id");
				// Without a group id nothing is sent: the method logs and returns before the
				// common send.
				if (tempObj5 != null)
					mcpMessage = SVC_DeleteBuddyList(callID, cseqID, sid,
							(Integer) tempObj5);
				else {
					log(getClass(),
							"SER_MES_TYPE_SVC_DeleteBuddyList gourpid == null");
					return;
				}
				break;

			case 135:
				tempObj = action.getParameter("Buddy_id");
				if (tempObj != null)
					mcpMessage = SVC_SetBuddyListInfo(callID, cseqID, sid,
							(Integer) tempObj,(String) action.getParameter("Buddy_name"));
				else {
					log(getClass(),
							"SER_MES_TYPE_SVC_SetBuddyListInfo gourpid == null");
					return;
				}
				break;

			case 136:
				mcpMessage = SVC_InviteMobileUser(callID, cseqID, sid,
						(String) action.getParameter("object"),
						(String) action.getParameter("desc"));
				break;

			case 137:
				contact = (Contact) action.getParameter("object");
				// The handling result defaults to 2 when no Byte is given. Case 176 uses the
				// String "2" for the same default.
				byte reuslt_HandleContactRequest = 2;
				tempObj5 = action.getParameter("handel_result");
				if (tempObj5 != null)
					reuslt_HandleContactRequest = ((Byte) tempObj5).byteValue();
				
				String [] groupId_HandleContactRequest = contact.getGroupIds();
				String buddy_lists_HandleContactRequest = null;
				if(groupId_HandleContactRequest!=null&&groupId_HandleContactRequest.length>0){
					buddy_lists_HandleContactRequest = groupId_HandleContactRequest[0];
				}
				
				boolean isAddByMobile_HandleContactRequest = false;	// 是否是使用手机号添加联系人
				Object tempObj6 = action.getParameter("ismobile");
				if(tempObj6!=null)
					isAddByMobile_HandleContactRequest = ((Boolean)tempObj6).booleanValue();
				
				mcpMessage = SVC_HandleContactRequest(callID, cseqID, sid,
						contact.getUri()
						,reuslt_HandleContactRequest
						,contact.getLocalName()
						,buddy_lists_HandleContactRequest,isAddByMobile_HandleContactRequest);
				break;

			case 138:
				Contact[] contacts = (Contact[]) action.getParameter("object");
				// Every array element must be a non-null Contact. A null array or element throws
				// and ends in the catch below.
				String[] user_uris = new String[contacts.length];
				for (int i = 0; i < contacts.length; i++) {
					user_uris[i] = contacts[i].getUri();
					
				}
				mcpMessage = SVC_AddToBlacklist(callID, cseqID, sid,
						user_uris);
				break;

			case 139:
				Contact[] cs = (Contact[]) action.getParameter("object");
				String[] ids = new String[cs.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = cs[i].getId();
					
				}
				System.out.println("enter 494--------------wrapper"+" SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST---------->>>>>>>>>>>>>>>>>>>> 494");
				mcpMessage = SVC_RemoveFromBlacklist(callID, cseqID, sid,ids);
				
				break;

			case 140:
				mcpMessage = SVC_GetGlobalPermission(callID, cseqID, sid);
				break;

			case 141:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_GetContactPermission(callID, cseqID, sid,
						contact.getUri());
				break;

			case 142:
				tempObj3 = action.getParameter("attributes");
				// A missing attribute string is sent as an empty string rather than null.
				if (tempObj3 != null)
					mcpMessage = SVC_SetGlobalPermission(callID, cseqID, sid,
							(String) tempObj3);
				else
					mcpMessage = SVC_SetGlobalPermission(callID, cseqID, sid,
							"");

				break;

			case 143:
				contact = (Contact) action.getParameter("object");
				tempObj1 = action.getParameter("attributes");
				if (tempObj1 != null)
					mcpMessage = SVC_SetContactPermission(callID, cseqID, sid,
							contact.getUri(), (String) tempObj1);
				else
					mcpMessage = SVC_SetContactPermission(callID, cseqID, sid,
							contact.getUri(), "");

				break;

			case 145:
				// In system state 217 no BYE is built, and nothing is sent.
				if(SysVariable.sysState != 217){
					mcpMessage = BYE_IM_UAC(callID, cseqID, sid,
							(String) action.getParameter("target"));
					break;
				}
				return;

			case 146:
				// The flag must be present. Unboxing a missing Boolean throws, which ends in the
				// catch. When it is false, a new type-4 session is created with this call's ids,
				// registered, announced and opened before the group request is built. Any existing
				// attender is added even if its contact is not found, then with a null show name.
				if(!(((Boolean)action.getParameter("is 1v1 to multi session")).booleanValue())){
					IMSession ims = new IMSession(new Long(callID).longValue(), new Integer(cseqID)
					.intValue(), null, null,(byte) 4);	

					m_cm.getDataContainer().addDataElement(ims,
					7);	
					m_cm.notifyUpperPlatform(null,7,
					211,ims); //通知上层
					
					LogicSet.getLogicSet().openSession(ims);
					
					String existAttend = (String)action.getParameter("s_no_mess_t_mul");
					if(existAttend!=null){
						Contact existOne = (Contact)m_cm.getDataContainer().getBaseDataElement(existAttend,0);
						String showName = null;
						if(existOne!=null){
							showName = existOne.getShowName();
						}
						ims.setAttenders(existAttend, showName,true);
					}
				}
				tempObj2 = action.getParameter("object");
				// Without a participant vector the message stays null and the common send still
				// runs.
				if (tempObj2 != null) {
					Vector participant_uris = (Vector) tempObj2;

					mcpMessage = SVC_CreateTemporaryGroup(callID, cseqID, sid,
							participant_uris);

				}
				break;

				// 讨论组邀请新成员
			case 147:
				String uri = (String) action.getParameter("tempGroupUrl");
				mcpMessage = SVC_AddParticipant(callID, cseqID, sid, uri,
						(String) action.getParameter("target"));
				break;

			case 148:
				tempObj2 = action.getParameter("object");
				if (tempObj2 != null) {
					Vector participant_uris = (Vector) tempObj2;
					mcpMessage = INFO_UpgradeSession_UAC(callID, cseqID, sid,
							(String) action.getParameter("target"),
							participant_uris);
				}
				break;

			case 149:
				contact = (Contact) action.getParameter("object");
				IMSession ivrSession = (IMSession)action.getParameter("ivr im session");
				mcpMessage = INVITE_IVR_UAC(callID, cseqID, sid, LogicSet
						.getLogicSet().getProperties().getString(
								Properties.USER_DOMAIN), contact.getUri(),
						(Vector) action.getParameter("object_Vector"),ivrSession);
				break;
			case 150:
				contact = (Contact) action.getParameter("object");
				mcpMessage = ACK_IVR_UAC(callID, cseqID, sid, 
						contact.getUri());
				break;
			case 151:
				contact = (Contact) action.getParameter("object");
				mcpMessage = CANCEL_IVR_UAC(callID, cseqID, sid
						, contact.getUri());
				break;
			case 152:
				mcpMessage = SVC_StartVoiceChat(callID, cseqID, sid, (String) action
						.getParameter("ivr begin time"), (Vector) action
						.getParameter("object_Vector"));
				break;
				// 匹配好友
			case 153:
				// Unboxing requires a Byte "page size". A missing value throws and ends in the
				// catch.
				byte pageSize = (Byte) action.getParameter("page size");
				String nickname = (String) action.getParameter("nick name");
				String startAge = (String) action.getParameter("start age");
				String endAge = (String) action.getParameter("end age");
				String gender = (String) action.getParameter("gender");
				String smartClientOnline = (String) action.getParameter("smart client online");
				String province = (String) action.getParameter("province");
				String city = (String) action.getParameter("city");
				String birthday = (String) action.getParameter("birthday");
				String portrait = (String) action.getParameter("portrait");
				mcpMessage = SVC_MatchFriends(callID, cseqID, sid, pageSize,
						nickname, startAge, endAge, gender, smartClientOnline,
						province, city, birthday, portrait);
				break;
				// 搜索公群
			case 154:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					String page_no = (String) action.getParameter("cluster_page_no");
					String keywords = (String) action.getParameter("cluster_key_words");
					mcpMessage = SVC_PGSearchGroup(callID, cseqID, sid, tempCluster
							.getClusterId(), tempCluster.getCategoryId(),
							null,page_no,keywords);
				}
				break;
				// 公群申请
			case 155:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					nickname = (String) action.getParameter("nick name");
					String desc1 = (String) action.getParameter("desc");
					mcpMessage = SVC_PGApplyGroup(callID, cseqID, sid, tempCluster
							.getGroupUriValue(),nickname,desc1);
				}
				break;
				// 退出公群
			case 156:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					mcpMessage = SVC_PGQuitGroup(callID, cseqID, sid, tempCluster
							.getGroupUriValue());
				}
				break;
			case 157:
				mcpMessage = OPT_VoiceClip_UAC(callID, cseqID, sid,(String)action.getParameter("target"));
				break;

			case 160:
				mcpMessage = OPT_KeepAlive_UAC(callID, cseqID, sid,(String)action.getParameter("target"));
				break;

			case 162:
				// "method" must be a Byte. The target URI is optional and selects the overload.
				byte method = ((Byte)action.getParameter("method")).byteValue();
				String tempUri = (String)action.getParameter("object");
				if(tempUri == null)
					mcpMessage = NTF_RSP_OK(callID, cseqID,method);
				else
					mcpMessage = NTF_RSP_OK(callID, cseqID,method,tempUri);
				break;
			case 164:

				String tUri = (String) action.getParameter("object");
				mcpMessage = INVITE_RSP_IVR_UAS(callID, cseqID, tUri,
						ConnectionThread.local_ip, ConnectionThread.local_port);
				break;

			case 165:

				mcpMessage = INVITE_RSP_TimeOut(callID, cseqID, (String) action
						.getParameter("object"));
				break;
				
			case 166:
				supportVoiceClip = false;
				 tempObj5 = action
						.getParameter("supportVoiceClip");
				if (tempObj5 != null)
					supportVoiceClip = ((Boolean) tempObj5).booleanValue();
				
				int state;
				tempObj6 = action
					.getParameter("state");
				// A missing or non-Integer state, or a missing or non-Vector object, returns
				// without sending. The empty Vector above is always replaced before use.
				if (tempObj6 != null){
					try{
						state = ((Integer)tempObj6).intValue();
					}catch(Exception e){
						return;
					}
				} else {
					return;
				}
				
				Vector supVector = new Vector();				
				Object tempObj7 = action.getParameter("object");
				if(tempObj7 != null){
					try{
						supVector = (Vector)tempObj7;
					}catch(Exception e){
						return;
					}
				} else {
					return;
				}
				
				mcpMessage = OPTIONS_RSP_UAS(callID, cseqID,(String)action
						.getParameter("target"), state, supVector,supportVoiceClip);
				
				break;
			case 170:
				byte saveMessage;
				// An absent flag is sent as -1.
				if(action.getParameter("is save message")==null){
					saveMessage = (byte) -1;//不设置
				}else{
					saveMessage = ((Byte)action.getParameter("is save message")).byteValue();//设置
				}
				byte b;
				if(action.getParameter("is experience")==null){
					b = (byte) -1;//不设置
				}else{
					b = ((Byte)action.getParameter("is experience")).byteValue();//设置
				}
				String[] phrases = (String[])action.getParameter("object");
				mcpMessage = SVC_SetPersonalConfig(callID, cseqID, sid, saveMessage, b, phrases);
				break;

			case 171:
				this.createGetGroupCategoryRequest(action);
				return;

			case 172:
				tempObj3 = action.getParameter("object array");
				if (tempObj3 != null) {
					tempObj3 = (Cluster[]) tempObj3;
					Cluster[] tempCluster = (Cluster[]) tempObj3;
					String attributes = (String)action.getParameter("attributes");
					// With no attribute list given, "all" is requested.
					if(attributes == null) attributes = "all";
					mcpMessage = SVC_PGGetGroupInfo(callID, cseqID, sid,attributes, tempCluster);
				}
				break;

			case 175:
				tempObj = action.getParameter("object");
				if (tempObj != null) {
					Cluster cluster = (Cluster) tempObj;
					mcpMessage = SVC_PGInviteJoinGroup(callID, cseqID, sid,
							(Contact[]) action.getParameter("object array"), cluster
							.getGroupUriValue());
				}
				break;

			case 176:
				tempObj4 = action.getParameter("object");
				if (tempObj4 != null) {
					Cluster tempCluster = (Cluster) tempObj4;
					// A missing handling result is sent as "2".
					String s = action.getParameter("handel_result") == null ? "2"
							: (String) action.getParameter("handel_result");
					mcpMessage = SVC_PGHandleInviteJoinGroup(callID, cseqID, sid,
							tempCluster.getGroupUriValue(), s);
				}
				break;

			case 199:
				String uil = (String) action.getParameter("imageId");
				mcpMessage = SVC_GetImage_From_Url(callID, cseqID, sid,uil);
				break;
			case 200:
				mcpMessage=SVC_SearchShareContent(callID, cseqID, sid, action);
				break;
			case 201:
				this.getPortrait(action);
				return;
			case 202:
				this.getClusterPortrait(action);
				return;
			case 203:
				mcpMessage=SVC_notifiShareContent(callID, cseqID, sid, action);
				break;
			case 204:
				mcpMessage=SVC_OKSHARECONTENT(callID, cseqID, sid, action);
				break;
			case 205:
				this.setPortrait(action);
				return;
			case 206:
				this.setClusterPortrait(action);
				return;
			case 207:
				this.delPortrait(action);
				return;

			case 210:
				this.createRequest_cancelShareContent(callID, cseqID,sid,action);
				return;
			case 211:
				mcpMessage = SVC_msgShareContent(callID, cseqID,sid,action);
				break;
			
			case 214:
				mcpMessage = this.createRequest_GetClusterList(action, callID, cseqID,sid);
				break;
				
			case 215:
				this.createRequest_AmsChannelIcon(action);
				break;
			default:
				break;
			}
			m_cm.sendMcpRequest(mcpMessage, action);
		} catch (Exception ex) {
			m_cm.log(getClass(), ex);
			m_cm.log(getClass(),ex.getMessage() + " type =" + action.getServerMsgType());
		}
	}

}
