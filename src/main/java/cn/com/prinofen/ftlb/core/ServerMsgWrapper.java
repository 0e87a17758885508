/*
 * Turns server-message Actions into outgoing network requests and sends them. executeAction reads
 * the action's message type and makes sure the action carries a call id and a sequence id. It then
 * either calls an HTTP builder, which sends through the core module by itself, or builds a binary
 * MCP frame that is handed to sendMcpRequest after the switch. Each MCP builder fills a Hashtable
 * keyed by small integer header codes and writes a body of element, attribute and text tokens into
 * a ByteArrayOutputStream; element open and close calls must nest like XML tags. createMcpMessage
 * then adds the length, version, header count and method or status bytes around the output of
 * headerList. Shared state is the static m_callid counter, the core module's m_ssic and session
 * lookup, and global properties read through LogicSet. Some message types re-enter executeAction
 * with a new Action; a chat message, for example, becomes an SMS, an offline message, a session
 * message or an invite.
 */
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
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.Nav;
import cn.com.prinofen.ftlb.model.SecurityCode;
import java.io.IOException;
import java.io.DataOutputStream;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;

public class ServerMsgWrapper {
	/**
	 * Connect-type markers: 0 for a request and 1 for a response, the same two values
	 * createMcpMessage tests in its first argument. The builders here pass the literals (byte) 0
	 * and (byte) 1 rather than these names, so the names and the literals must stay equal.
	 */
	public static final byte SIPC_REQUEST_MESSAGE = 0;
	public static final byte SIPC_RESPONSE_MESSAGE = 1;
	/**
	 * Static call-id counter shared by every instance. executeAction pre-increments it when an
	 * action has no callid, so the first generated id is 2; the REG_2 case advances it once more.
	 * Several HTTP builders overwrite the action's callid with a fixed number or the current time,
	 * so not every request carries a counter value.
	 */
	public static long m_callid = 1;
	/**
	 * This field is used to send the HTTP request built in createRequest_RegIIC.
	 * Every request is sent through this module, and the ZWP builders read m_ssic from it and trim
	 * it without a null check, so it must be set before they run.
	 */
	// --- Communication Manager ---
	private final CoreModule m_cm;	
	/**
	 * Digest provider taken from the constructor and read only by createRequest_SSIC, which hashes
	 * the password with SHA_1 on the WiFi path. A null algorithm raises an exception there, and
	 * that method's catch turns it into the failed-login path; other message types never touch it.
	 */
	private IAlgorithm m_algorithm; 

	public ServerMsgWrapper(CoreModule cm,DataContainer dc,IAlgorithm algorithm) throws ApplicationException{
		
		// Only the core module is required, because every request leaves through it and several
		// builders read its ssic. Without it, construction fails with ApplicationException, so an
		// instance always holds a core module; the algorithm may still be null.
		if(cm == null){
			throw new ApplicationException("ServerMsgParser init failure.");
		}
		m_cm = cm;
		m_algorithm = algorithm;
	}	

	/**
	 * Thin overloads that forward to the shared Logger with the calling class as source; the
	 * stream-writing helpers use them to record IOExceptions instead of rethrowing, so a failed
	 * write leaves a shorter buffer rather than an exception.
	 */
	protected void log(Class c, Exception e) {
		Logger.log(c, e);
	}

	protected void log(Class c, String s) {
		Logger.log(c, s);
	}
	
	// 根据 Action 的服务器消息类型组装协议请求并发送。
	public void executeAction(Action action) {
		// Entry point for every server-message Action. It validates the action type, settles
		// callID and cseqID, reads the sid once, then switches on getServerMsgType. Any exception
		// raised inside, including the IllegalArgumentException for a wrong action type and any
		// ClassCastException or NullPointerException from a badly filled parameter, is caught at
		// the bottom and only logged, so callers never see a failure and nothing is retried.
		try {
			if (action.getType() != Action.TYPE_SERVER_MSG) {
				throw new IllegalArgumentException();
					
			}
			byte[] mcpMessage = null;
			int type = action.getServerMsgType();
			// Get basic parameters
			String sid = LogicSet.getLogicSet().getProperties().getString(
					Properties.USER_SID);
			
			
			
			// Both ids start at 0 and are filled from the action just below. Every MCP builder
			// reads these two locals rather than the action, so the settling block must run before
			// the switch.
			long callID = 0;
			int cseqID = 0;
			String desc = null;
			//从action中获取 callid 和 cseqid。>>>>>>>>
			
			if(action != null){
				
				// 上层已带来 callid 和 cseqid 时不再重新生成
				Object objCallID = action.getParameter("callid");
				Object objCseqID = action.getParameter("cseqid");
				if(objCallID != null){
					// The parameter must be a java.lang.Long; any other type throws
					// ClassCastException, which reaches the outer catch, and the action is dropped
					// without a request.
					callID  = ((Long)objCallID).longValue();
				}else{					
					// No callid yet: the counter is pre-incremented and its new value used, so a
					// counter at 7 yields callID 8. The value is stored back into the action as a
					// Long, which lets the re-dispatched actions below copy it.
					action.addParameter("callid", new Long(++m_callid));
					callID = m_callid;
				}
				
				// The sequence id must be an Integer when present.
				if(objCseqID != null){
					  cseqID = ((Integer)objCseqID).intValue();
				}else{	
					
					// A missing sequence id starts at 1 and is written back into the action the
					// same way as the callid.
					action.addParameter("cseqid", new Integer(1));
					cseqID = 1;
					
				}
			}
			//从action中获取 callid 和 cseqid。<<<<<<<<

                        boolean supportVoiceClip;
                        // Scratch variables declared before the switch because all case labels
                        // share one scope; several cases reuse them for optional parameters, so
                        // each case must assign a variable before it reads it.
                        Object tempObj;
                        Object tempObj1;
                        boolean supportAMR;
                        Object tempObj2;
                        Object tempObj3;
                        Object tempObj4;
                        
                        
			// Two exits from the switch. return skips sendMcpRequest, for builders that send over
			// HTTP themselves and for re-dispatches. break falls through to sendMcpRequest with
			// whatever mcpMessage holds, which is null for test-connect, for the default case and
			// for any case that built nothing.
			switch (type) {
				
			case Action.SER_MES_TYPE_REG_IIC_EVENT:
				this.createRequest_RegIIC(action);
				return;
				
			case Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND:
				System.out.println("ServerWrapper L-128 createRequest_getSystemConfig--------------------------->>>>>>>>>>>>>>>>");
				this.createRequest_SystemConfig(action);
				return;
				
			case Action.SER_MES_TYPE_SSIC_SEND:
				// The progress notice (status 219) is shown only on a normal login step: an "is
				// add tip" parameter of any value suppresses it, as do the reconnection and
				// connection-test flags.
				Object obj = action.getParameter("is add tip"); 
				
				if(obj == null && !SysVariable.isReConnection && !SysVariable.isTestConnection){
					m_cm.notifyUpperPlatform(null, 50, 219, "\u6b63\u5728\u9a8c\u8bc1\u624b\u673a\u53f7...");
				}
				
				System.out.println("ServerWrapper L-143 SSIC request wrapper ---------------->>>>>>>>>>>>>");
				this.createRequest_SSIC(action);

			
				return;
				
			case Action.SER_MES_TYPE_POST_SETADDRESSBOOK:				
				this.createRequest_SetAddressBook(action);
				return;
				
			case Action.SER_MES_TYPE_GET_GETADDRESSBOOK:
				this.createRequest_GetAddressBook(action);
				return;

			case Action.SER_MES_TYPE_GETADDRESSBOOKCONFIG:
				this.createRequest_GetAddressBookConfig(action);
				return;
				
			case Action.SER_MES_TYPE_GET_GENERALGETINFO:
				this.createRequest_GetGeneralInfo(action);
				return;
				
			case Action.SER_MES_TYPE_SETPERSONALINFO:
				this.createRequest_SetPersonalInfo(action);
				return;
				
			case Action.SER_MSG_TYPE_GET_PERSONAL_INFO:
				this.createRequest_getPersonalInfo(action);
				return;
			case Action.SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT:
				// isSSICTimeOut decides whether the upload block may go out; when it reports true
				// the action is dropped here with no request and no notification from this class.
				if(m_cm.isSSICTimeOut(action)){
					return;
				}
				this.createRequest_blockUpdateShareContent(action);
				return;
			case Action.SER_MES_TYPE_POST_BLOCKDOWNLOADSHARECONTENT:
				// Same timeout guard for a download block as for an upload block.
				if(m_cm.isSSICTimeOut(action)){
					return;
				}
				this.createRequest_blockDownloadShareContent(action);
				return;
			case Action.SER_MSG_TYPE_SVC_DOWNLOAD_VOICE_MESSAGE:
				// This case breaks instead of returning, so after the voice download request (or
				// the timeout skip) control reaches sendMcpRequest with mcpMessage still null.
				if(!m_cm.isSSICTimeOut(action)){
					this.createRequest_downloadVoiceMsg(action);
				}
				break;
			case Action.SER_MES_SVC_SETCONTACTINFO:
				// "object" must be a Contact; its user id and version become the two attributes of
				// the set-contact-info frame.
				Object contactParam = action.getParameter("object");
				mcpMessage = SVC_SetContactInfo(callID, cseqID,sid,((Contact)contactParam).getUserID(),((Contact) contactParam).getFeikeVersion());
				
				break;
			case Action.SER_MES_TYPE_POST_AMS:
				this.createRequest_Ams(action);
				return;
				
			case Action.SER_MES_TYPE_DOWNLOAD_AMS_ICON:
				this.createRequest_AmsIcon(action);
				return;
				
			case Action.SER_MES_TYPE_WAP:
				this.createRequest_WAP(action);
				return;
				
			case Action.SER_MES_TYPE_WAP_TO_ZWP:
				this.createRequest_WAP_TO_ZWP(action);
				return;
				
			case Action.SER_MES_TYPE_ZWP:
				this.createRequest_ZWP(action);
				return;
				
			case Action.SER_MES_TYPE_ZWP_RES:
				this.createRequest_ZWPRES(action);
				return;
			
			case Action.SER_MES_TYPE_WAP_RES:
				this.createRequest_WAPRES(action);
				return;
		
			case Action.SER_MES_TYPE_TEST_CONNECT:
				// Test-connect builds no frame; the break passes a null message together with the
				// action to sendMcpRequest.
				mcpMessage = null;
				break;
				
			case Action.SER_MES_TYPE_MSG_SendSMS:
				// Both "target" and "message" are read as Strings; the message text is trimmed by
				// the SMS builder.
				mcpMessage = MSG_SendSMS(callID, cseqID, sid,
						(String) action.getParameter("target"),
						(String) action.getParameter("message"));
				break;
				
			case Action.SER_MES_TYPE_WEATHER_INFO:
				this.createRequest_WeatherInfo(action);
				return;
				
			case Action.SER_MES_TYPE_COMMIT_FEEDBACK:
				this.createRequest_feedback(action);
				return;
				
				//send a mobile message to a group member
			case Action.SER_MES_TYPE_MSG_PGSendSMS:
				// Group SMS uses the same two parameters but a different service code in the
				// frame.
				mcpMessage = MSG_PGSendSMS(callID, cseqID, sid,
						(String) action.getParameter("target"),
						(String) action.getParameter("message"));
				break;
			case Action.SER_MES_TYPE_SECURITY_CODE_SEND:	
				System.out.println("createRequest_SecurityCode");
				this.createRequest_securityCode(action);
				return;
			case Action.SER_MES_TYPE_REG_1:				
				// The login progress notice (status 220) is shown only on a fresh login, not while
				// reconnecting or testing the connection.
				if(!SysVariable.isReConnection && !SysVariable.isTestConnection)
					m_cm.notifyUpperPlatform(null, 50, 220, "\u6b63\u5728\u767b\u5f55...");		
				
				System.out.println("ServerWrapper L-261 reg-1 request ------------>>>>>>>>>>>>>>>>>>>");
				// REG_1 also stores a random cnonce into the action; when it fails it returns
				// null, and that null still reaches sendMcpRequest through the break.
				mcpMessage = REG_1(action, callID, cseqID, sid, SysConstants.TERMINALTYPE, SysConstants.FETIONNOWVERSION);	
					break;
			case Action.SER_MES_TYPE_REG_2:
				// Advances the shared counter although this frame's callID was already chosen
				// above, so the next action without a callid skips one value.
				this.m_callid++;
                                System.out.println("ServerWrapper L-265 reg-2 request ------------>>>>>>>>>>>>>>>>>>>");
                                String algorithm = null;
                                String response = null;
                                // Over CMWAP the algorithm and response stay null because REG_2
                                // then writes the CMWAP form of the authorization header, which
                                // carries only the ssic. On other access types both values come
                                // from the "algorithm" and "encryptResult" parameters, which must
                                // be set beforehand.
                                if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {	// 通过cmwap登录时不需要空中算法认证
					if(!SysVariable.isReConnection && !SysVariable.isTestConnection)
						m_cm.notifyUpperPlatform(null, 50, 220, "\u6b63\u5728\u767b\u5f55...");		
                                } else {
                                    algorithm = (String) action.getParameter("algorithm");
                                    response = (String) action.getParameter("encryptResult");
                                }
                                // m_cm.m_ssic must already hold the value returned by the SSIC
                                // request; the config version is the constant "0".
                                mcpMessage = REG_2(callID, cseqID, sid, m_cm.m_ssic, algorithm, response, "0", SysConstants.FETIONNOWVERSION);
				
				break;
			case Action.SER_MES_TYPE_MSG_MESSAGE: {
				Logger.log(getClass(),"Action.SER_MES_TYPE_MSG_MESSAGE time:"+System.currentTimeMillis());
				
				// The chat session is looked up by target uri before the state check. When no
				// session exists the case reaches the final return and the message is dropped
				// silently.
				IMSession ims = m_cm.getImsessionByUri((String) action
						.getParameter("target"));
				
				// Global state 217 diverts the text to the platform as a TYPE_SEND_SMS action with
				// smsBody and smsAddress, built only when the message is non-null and the target
				// non-empty. In every 217 case the method returns here, so no server frame is
				// sent.
				if(LogicSet.getLogicSet().getSysState()==217){
					
					String smsMessgae = (String) action.getParameter("message");
					
					String telNum = (String) action.getParameter("target");
					
					if(smsMessgae!=null&&telNum!=null&&telNum.length()>0){
						Action sendMsg = new Action(Action.TYPE_SEND_SMS);
						
						Hashtable ht = new Hashtable();
						
						ht.put("smsBody", smsMessgae);
						
						ht.put("smsAddress", telNum);
						
						sendMsg.addParameter("object", ht);
						
						m_cm.executeAction(sendMsg);
						
					}
					
					return;
				}
				
				
				if(ims!=null){
					
					// Order of checks matters. Phone targets (uri starting with TEL:, compared
					// case-insensitively) and sessions of IM type 2 or 8 go out as SMS before the
					// offline, established, inviting and new-session branches are tried.
					if((ims.getTargetUri()!=null&&ims.getTargetUri().toUpperCase().startsWith("TEL:"))||ims.getImType()==2||ims.getImType()==8){
						
						// autoAddCseqId bumps the session's own sequence counter. The new SendSMS
						// action carries no callid or cseqid, so the nested executeAction assigns
						// a fresh counter value and sequence 1.
						ims.autoAddCseqId();
						
						Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
						
						sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_SendSMS);
						
						sendMsg.addParameter("target", (String) action
								.getParameter("target"));
						
						sendMsg.addParameter("message", (String) action.getParameter("message"));
						
						executeAction(sendMsg);
						
						return;
						
					}else if(ims.getOfflineSession()){
						//发送离线消息
						
						ims.autoAddCseqId();
						
						Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
						
						sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_SendOfflineMessage);
						
						sendMsg.addParameter("target", (String) action
								.getParameter("target"));
						
						sendMsg.addParameter("message", (String) action.getParameter("message"));
						
						// Unlike the SMS branch, this branch copies the callid and cseqid that
						// executeAction has already written into the original action, so the
						// reissued frame keeps those ids.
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
						
						Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
						
						// Session state 1 is treated as an established session: the text goes
						// straight out as a session message, again with the original ids.
						sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_IM_UAC);
						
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
						// While an invite is outstanding, the pending vector is checked under its
						// own lock. A non-empty queue means earlier text is still waiting, so this
						// text is appended behind it to keep order; an empty queue sends the text
						// at once.
						Vector v = ims.getPendingMsg();
						
						boolean isEmpty = false;
						
						synchronized(v){
							if(!v.isEmpty()){
								//已经邀请对方了，挂起后面的消息
								ims.addPendingMsg((String) action.getParameter("message"));
							}else{
								isEmpty = true;
							}
						}

						// Sending happens outside the synchronized block, so only the emptiness
						// test and the append are done under the lock.
						if(isEmpty){
							ims.autoAddCseqId();
							
							Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
							
							sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_IM_UAC);
							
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
						
						
						// No usable session: the text is queued first, then the session is marked
						// as inviting, so messages that arrive before the invite completes take
						// the inviting branch and queue behind this one.
						ims.setNeverInvite(false);
						
						ims.setInviting(true);
						
						// IM type 7 is queued and flagged but gets no invite from here; any other
						// type issues INVITE_IM_UAC to the same target with AMR support switched
						// off.
						if(ims.getImType() != 7){
							Action createSesion = new Action(Action.TYPE_SERVER_MSG);
							
							createSesion.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
							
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
			case Action.SER_MES_TYPE_MSG_IM_UAC:	
				if(action != null ){
					// The type checked here is the one being switched on, so the condition holds
					// and the block only adds a timestamp and the message text to the log.
					int actType = action.getServerMsgType();
					if(actType == Action.SER_MES_TYPE_MSG_IM_UAC){	
						Logger.log(getClass(), "SER_MES_TYPE_MSG_IM_UAC sendmcp send one vs one msg time:"+System.currentTimeMillis());
						Logger.log(getClass(), "SER_MES_TYPE_MSG_IM_UAC sendmcp sent one vs one msg :"+(String) action.getParameter("message"));
					}
				}
				
				// Inside MSG_IM_UAC the text is written without trimming, so leading and trailing
				// spaces typed by the user survive.
				mcpMessage = MSG_IM_UAC(callID, cseqID, sid, (String) action
						.getParameter("target"), (String) action
						.getParameter("message"));
				break;
				
			case Action.SER_MES_TYPE_MSG_SendOfflineMessage:
				// Offline messages use the same untrimmed text handling as session messages.
				mcpMessage = MSG_SendOfflineMessage(callID, cseqID, sid, (String) action
						.getParameter("target"), (String) action
						.getParameter("message"));
				break;
				
			case Action.SER_MES_TYPE_INVITE_IM_UAC:
				// Optional Boolean; when absent the invite is sent without the VoiceClip supported
				// header.
				supportAMR = false;
				tempObj1 = action
						.getParameter("supportAMR");
				if (tempObj1 != null)
					supportAMR = ((Boolean) tempObj1).booleanValue();

				// The local ip and port are static values on ConnectionThread and end up in the
				// session-description text of the invite.
				mcpMessage = INVITE_IM_UAC(callID, cseqID, sid, LogicSet
						.getLogicSet().getProperties().getString(
								Properties.USER_DOMAIN), (String) action
						.getParameter("target"), ConnectionThread.local_ip,
						ConnectionThread.local_port, supportAMR);
				break;

			case Action.SER_MES_TYPE_INVITE_RSP_IM_UAS_Trying:

				// Provisional reply to an incoming invite; "object" holds the peer uri placed in
				// header 26.
				mcpMessage = INVITE_RSP_Trying(callID, cseqID, (String) action
						.getParameter("object"));
				break;
				
			case Action.SER_MES_TYPE_INVITE_RSP_IM_UAS:
				// Both capability flags default to false; INVITE_RSP_IM_UAS declares VoiceClip
				// only when both are true.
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

			case Action.SER_MES_TYPE_ACK_IM_UAC:

				// ACK carries only headers; the target uri goes into header 29.
				mcpMessage = ACK_IM_UAC(callID, cseqID, sid,
						(String) action.getParameter("target"));

				break;

			case Action.SER_MES_TYPE_SVC_UNSUBCRIBEIIC:
				// Bodyless unsubscribe request built from the ids and sid alone.
				mcpMessage = SVC_UnsubcribeIIC(callID, cseqID, sid);
				break;
			case Action.SER_MES_TYPE_SVC_SUBSCRIBESERVICE:
				// The service id is read from the "Subscribe service id" parameter, shared by
				// subscribe and unsubscribe.
				mcpMessage = SVC_SubscribeService(callID, cseqID, sid,
						(String) action.getParameter("Subscribe service id"));
				break;

			case Action.SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE:
				mcpMessage = SVC_UnsubscribeService(callID, cseqID, sid,
						(String) action.getParameter("Subscribe service id"));
				break;

			case Action.SER_MES_TYPE_REG_KEEPONLINE:
				// No extra header value is passed, so REG_KeepOnline leaves header 37 out of the
				// keep-online frame.
				mcpMessage = REG_KeepOnline(callID, cseqID, sid, null);
				break;

			case Action.SER_MES_TYPE_UNREG:
				mcpMessage = UNREG(callID, cseqID, sid);
				break;

			case Action.SER_MES_TYPE_SVC_SETPERSONALINFO:
				Contact contact = (Contact) action.getParameter("object");
				// 对用户输入的姓名进行特殊转换
				String nickName = contact.getNickName();
				nickName = Utility.changeToUploadName(nickName);

				// Gender goes out as the decimal text of getGenderToIndex, so an index of 1
				// becomes "1"; every other field is passed as stored on the contact.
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

			case Action.SER_MES_TYPE_SVC_SETPRESENCE:

				// Either presence field may be absent; SVC_SetPresence decides which elements are
				// written.
				mcpMessage = SVC_SetPresence(callID, cseqID, sid,
						(String) action.getParameter("persenceStatus"),
						(String) action.getParameter("smsOnlineStatus"));
				break;
				
			case Action.SER_MES_TYPE_SVC_GETCONTACTSINFO:
				contact = (Contact) action.getParameter("object");

				// "object" must be a Contact; attributes and version are passed as plain Strings
				// and may be null, which becomes an empty attribute.
				mcpMessage = SVC_GetContactsInfo(callID, cseqID, sid, contact
						.getUri(), (String) action.getParameter("attributes"),
						(String) action.getParameter("version"));
				break;

			case Action.SER_MES_TYPE_SVC_ADDBUDDY:
				contact = (Contact) action.getParameter("object");
				
				String buddy_lists_AddBuddy = null;	// 联系人分组id
				
				// Only the first group id of the contact is sent; a null or empty group list
				// passes null, and SVC_AddBuddy then omits the group attribute.
				String [] groupId_AddBuddy = contact.getGroupIds();
				if(groupId_AddBuddy!=null&&groupId_AddBuddy.length>0){
					buddy_lists_AddBuddy = groupId_AddBuddy[0];
				}

				tempObj5 = action.getParameter("desc");
				if (tempObj5 != null)
					desc = (String) tempObj5;
					
				// "ismobile" defaults to false; when true SVC_AddBuddy writes three extra flag
				// attributes.
				boolean isAddByMobile_AddBuddy = false;	// 是否是使用手机号添加联系人
				tempObj5 = action.getParameter("ismobile");
				if(tempObj5!=null)
					isAddByMobile_AddBuddy = ((Boolean)tempObj5).booleanValue();

				mcpMessage = SVC_AddBuddy(callID, cseqID, sid, contact.getUri(),
						buddy_lists_AddBuddy,
						contact.getLocalName(),
						desc,isAddByMobile_AddBuddy);

				break;

			case Action.SER_MES_TYPE_SVC_DELETEBUDDY:
				contact = (Contact) action.getParameter("object");

				// Deletion identifies the buddy by its uri from the Contact in "object".
				mcpMessage = SVC_DeleteBuddy(callID, cseqID, sid, contact
						.getUri());
				break;

			case Action.SER_MES_TYPE_SVC_DELETECHATFRIEND:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_DeleteChatFriend(callID, cseqID, sid, contact
						.getUri());
				break;
				
				// 删除手机好友
			case Action.SER_MES_TYPE_SVC_DELETEMOBILEBUDDY:
				contact = (Contact) action.getParameter("object");

				mcpMessage = SVC_DeleteMobileBuddy(callID, cseqID, sid, contact
						.getUri());
				break;

			case Action.SER_MES_TYPE_SVC_SETBUDDYINFO:
				contact = (Contact) action.getParameter("object");

				// The new local name comes from "local_name", separate from the Contact's stored
				// name.
				mcpMessage = SVC_SetBuddyInfo(callID, cseqID, sid, contact
						.getUri(), (String) action.getParameter("local_name"));
				break;

			case Action.SER_MES_TYPE_SVC_SETBUDDYLISTS:
				contact = (Contact) action.getParameter("object");
				// The contact uri prefix, sip: or tel:, later decides which element pair
				// SVC_SetBuddyLists writes.
				mcpMessage = SVC_SetBuddyLists(callID, cseqID, sid, contact.getUri(), (String) action.getParameter("Buddy_id"));
				break;

			case Action.SER_MES_TYPE_SVC_CREATEBUDDYLIST:
				mcpMessage = SVC_CreateBuddyList(callID, cseqID, sid,
						(String) action.getParameter("Buddy_name"));
				break;

			case Action.SER_MES_TYPE_SVC_DELETEBUDDYLIST:
				// The group id must be an Integer; without it the case logs and returns, so no
				// frame is built and sendMcpRequest is not called.
				tempObj5 = action.getParameter("Buddy_id");
				if (tempObj5 != null)
					mcpMessage = SVC_DeleteBuddyList(callID, cseqID, sid,
							(Integer) tempObj5);
				else {
					log(getClass(),
							"SER_MES_TYPE_SVC_DeleteBuddyList gourpid == null");
					return;
				}
				break;

			case Action.SER_MES_TYPE_SVC_SETBUDDYLISTINFO:
				tempObj = action.getParameter("Buddy_id");
				// Renaming a group also needs the Integer id; a missing id is logged and the
				// action dropped.
				if (tempObj != null)
					mcpMessage = SVC_SetBuddyListInfo(callID, cseqID, sid,
							(Integer) tempObj,(String) action.getParameter("Buddy_name"));
				else {
					log(getClass(),
							"SER_MES_TYPE_SVC_SetBuddyListInfo gourpid == null");
					return;
				}
				break;

			case Action.SER_MES_TYPE_SVC_INVITEMOBILEUSER:
				// "object" here is the mobile uri String, not a Contact.
				mcpMessage = SVC_InviteMobileUser(callID, cseqID, sid,
						(String) action.getParameter("object"),
						(String) action.getParameter("desc"));
				break;

			case Action.SER_MES_TYPE_SVC_HANDLECONTACTREQUEST:
				contact = (Contact) action.getParameter("object");
				// The result defaults to 2 when "handel_result" is missing; when present it must
				// be a Byte.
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
				
				// The group and mobile-flag choices mirror the add-buddy case: first group id
				// only, ismobile defaulting to false.
				mcpMessage = SVC_HandleContactRequest(callID, cseqID, sid,
						contact.getUri()
						,reuslt_HandleContactRequest
						,contact.getLocalName()
						,buddy_lists_HandleContactRequest,isAddByMobile_HandleContactRequest);
				break;

			case Action.SER_MES_TYPE_SVC_ADDTOBLACKLIST:
				// "object" is a Contact array and each contact contributes its uri; an empty array
				// yields a blacklist element with no entries.
				Contact[] contacts = (Contact[]) action.getParameter("object");
				String[] user_uris = new String[contacts.length];
				for (int i = 0; i < contacts.length; i++) {
					user_uris[i] = contacts[i].getUri();
					
				}
				mcpMessage = SVC_AddToBlacklist(callID, cseqID, sid,
						user_uris);
				break;

			case Action.SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST:
				Contact[] cs = (Contact[]) action.getParameter("object");
				// Removal identifies contacts by getId, whereas the add case uses getUri.
				String[] ids = new String[cs.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = cs[i].getId();
					
				}
				System.out.println("enter 494--------------wrapper"+" SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST---------->>>>>>>>>>>>>>>>>>>> 494");
				mcpMessage = SVC_RemoveFromBlacklist(callID, cseqID, sid,ids);
				
				break;

			case Action.SER_MES_TYPE_SVC_GETGLOBALPERMISSION:
				mcpMessage = SVC_GetGlobalPermission(callID, cseqID, sid);
				break;

			case Action.SER_MES_TYPE_SVC_GETCONTACTPERMISSION:
				contact = (Contact) action.getParameter("object");

				// Permission lookup for one contact, identified by its uri.
				mcpMessage = SVC_GetContactPermission(callID, cseqID, sid,
						contact.getUri());
				break;

			case Action.SER_MES_TYPE_SVC_SETGLOBALPERMISSION:
				// A missing attributes value is sent as an empty string instead of abandoning the
				// request.
				tempObj3 = action.getParameter("attributes");
				if (tempObj3 != null)
					mcpMessage = SVC_SetGlobalPermission(callID, cseqID, sid,
							(String) tempObj3);
				else
					mcpMessage = SVC_SetGlobalPermission(callID, cseqID, sid,
							"");

				break;

			case Action.SER_MES_TYPE_SVC_SETCONTACTPERMISSION:
				contact = (Contact) action.getParameter("object");
				tempObj1 = action.getParameter("attributes");
				// Same empty-string default for a single contact's permission values.
				if (tempObj1 != null)
					mcpMessage = SVC_SetContactPermission(callID, cseqID, sid,
							contact.getUri(), (String) tempObj1);
				else
					mcpMessage = SVC_SetContactPermission(callID, cseqID, sid,
							contact.getUri(), "");

				break;

			case Action.SER_MES_TYPE_BYE_IM_UAC:
				// BYE is built only when the global state is not 217; in state 217 the case
				// returns and nothing is sent.
				if(SysVariable.sysState != 217){
					mcpMessage = BYE_IM_UAC(callID, cseqID, sid,
							(String) action.getParameter("target"));
					break;
				}
				return;

			case Action.SER_MES_TYPE_SVC_CREATETEMPORARYGROUP:
				// "is 1v1 to multi session" must be a present Boolean. When it is false, a new
				// local session of type 4 is created with this callID and cseqID, stored in the
				// data container under kind 7, announced to the upper layer and opened before the
				// server request is built.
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
						// An existing attendee uri is added together with its show name from the
						// contact store (kind 0); when that contact is unknown the name stays
						// null.
						Contact existOne = (Contact)m_cm.getDataContainer().getBaseDataElement(existAttend,0);
						String showName = null;
						if(existOne!=null){
							showName = existOne.getShowName();
						}
						ims.setAttenders(existAttend, showName,true);
					}
				}
				tempObj2 = action.getParameter("object");
				// Without a participant vector no frame is built, and the break hands null to
				// sendMcpRequest.
				if (tempObj2 != null) {
					Vector participant_uris = (Vector) tempObj2;

					mcpMessage = SVC_CreateTemporaryGroup(callID, cseqID, sid,
							participant_uris);

				}
				break;

				// 讨论组邀请新成员
			case Action.SER_MES_TYPE_SVC_ADDPARTICIPANT:
				// The group uri comes from "tempGroupUrl" and the invited participant from
				// "target".
				String uri = (String) action.getParameter("tempGroupUrl");
				mcpMessage = SVC_AddParticipant(callID, cseqID, sid, uri,
						(String) action.getParameter("target"));
				break;

			case Action.SER_MES_TYPE_INFO_UPGRADESESSION_UAC:
				tempObj2 = action.getParameter("object");
				// Upgrading a session also needs the participant vector; without it mcpMessage
				// stays null.
				if (tempObj2 != null) {
					Vector participant_uris = (Vector) tempObj2;
					mcpMessage = INFO_UpgradeSession_UAC(callID, cseqID, sid,
							(String) action.getParameter("target"),
							participant_uris);
				}
				break;

			case Action.SER_MES_TYPE_INVITE_IVR_UAC:
				contact = (Contact) action.getParameter("object");
				// The IVR session is passed so INVITE_IVR_UAC can record this callID against the
				// invited attendee's row.
				IMSession ivrSession = (IMSession)action.getParameter("ivr im session");
				mcpMessage = INVITE_IVR_UAC(callID, cseqID, sid, LogicSet
						.getLogicSet().getProperties().getString(
								Properties.USER_DOMAIN), contact.getUri(),
						(Vector) action.getParameter("object_Vector"),ivrSession);
				break;
			case Action.SER_MES_TYPE_ACK_IVR_UAC:
				contact = (Contact) action.getParameter("object");
				// ACK and CANCEL for IVR take the target from the Contact in "object".
				mcpMessage = ACK_IVR_UAC(callID, cseqID, sid, 
						contact.getUri());
				break;
			case Action.SER_MES_TYPE_CANCEL_IVR_UAC:
				contact = (Contact) action.getParameter("object");
				mcpMessage = CANCEL_IVR_UAC(callID, cseqID, sid
						, contact.getUri());
				break;
			case Action.SER_MES_TYPE_SVC_STARTVOICECHAT:
				// Begin time and user uris come straight from the action; SVC_StartVoiceChat
				// converts each uri to a sid.
				mcpMessage = SVC_StartVoiceChat(callID, cseqID, sid, (String) action
						.getParameter("ivr begin time"), (Vector) action
						.getParameter("object_Vector"));
				break;
				// 匹配好友
			case Action.SER_MES_TYPE_SVC_MATCHFRIENDS:
				// "page size" is auto-unboxed from a Byte, so a missing value throws
				// NullPointerException; the outer handler logs it and the search is not sent.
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
			case Action.SER_MES_TYPE_SVC_PGSEARCHGROUP:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					String page_no = (String) action.getParameter("cluster_page_no");
					String keywords = (String) action.getParameter("cluster_key_words");
					// The search uses the cluster's id and category; tags are passed as null, so
					// SVC_PGSearchGroup leaves that attribute out.
					mcpMessage = SVC_PGSearchGroup(callID, cseqID, sid, tempCluster
							.getClusterId(), tempCluster.getCategoryId(),
							null,page_no,keywords);
				}
				break;
				// 公群申请
			case Action.SER_MES_TYPE_SVC_PGAPPLYGROUP:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					nickname = (String) action.getParameter("nick name");
					String desc1 = (String) action.getParameter("desc");
					// The join request reuses the "nick name" key also read by the friend search,
					// plus its own "desc".
					mcpMessage = SVC_PGApplyGroup(callID, cseqID, sid, tempCluster
							.getGroupUriValue(),nickname,desc1);
				}
				break;
				// 退出公群
			case Action.SER_MES_TYPE_SVC_PGQUITGROUP:
				tempObj1 = action.getParameter("object");
				if (tempObj1 != null) {
					Cluster tempCluster = (Cluster) tempObj1;
					mcpMessage = SVC_PGQuitGroup(callID, cseqID, sid, tempCluster
							.getGroupUriValue());
				}
				break;
			case Action.SER_MES_TYPE_OPT_VOICECLIP_UAC:
				// Voice-clip and keep-alive options both take only the target uri.
				mcpMessage = OPT_VoiceClip_UAC(callID, cseqID, sid,(String)action.getParameter("target"));
				break;

			case Action.SER_MES_TYPE_OPT_KEEPALIVE_UAC:
				mcpMessage = OPT_KeepAlive_UAC(callID, cseqID, sid,(String)action.getParameter("target"));
				break;

			case Action.SER_MES_TYPE_NTF_RSP_OK:
				// "method" must be a Byte; it becomes the method byte of the 200 response. With a
				// non-null "object" uri the overload that also sets header 26 is used.
				byte method = ((Byte)action.getParameter("method")).byteValue();
				String tempUri = (String)action.getParameter("object");
				if(tempUri == null)
					mcpMessage = NTF_RSP_OK(callID, cseqID,method);
				else
					mcpMessage = NTF_RSP_OK(callID, cseqID,method,tempUri);
				break;
			case Action.SER_MES_TYPE_INVITE_RSP_IVR_UAS:

				String tUri = (String) action.getParameter("object");
				// IVR invite answer describing the local static ip and port.
				mcpMessage = INVITE_RSP_IVR_UAS(callID, cseqID, tUri,
						ConnectionThread.local_ip, ConnectionThread.local_port);
				break;

			case Action.SER_MES_TYPE_INVITE_RSP_TIMEOUT:

				// Timeout answer for an invite; the peer uri is in "object".
				mcpMessage = INVITE_RSP_TimeOut(callID, cseqID, (String) action
						.getParameter("object"));
				break;
				
			case Action.SER_MES_TYPE_OPTIONS_RSP_UAS:
				supportVoiceClip = false;
				 tempObj5 = action
						.getParameter("supportVoiceClip");
				if (tempObj5 != null)
					supportVoiceClip = ((Boolean) tempObj5).booleanValue();
				
				int state;
				tempObj6 = action
					.getParameter("state");
				// The status code for the OPTIONS response is mandatory: a missing or non-Integer
				// "state" abandons the action silently, as does a missing "object" vector of
				// supported features.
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
			case Action.SER_MES_TYPE_SVC_SETPERSONALCONFIG:
				byte saveMessage;
				// -1 stands for "leave unchanged": SVC_SetPersonalConfig writes a setting only
				// when its value is 0 or 1.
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
				// Quick phrases are optional; null leaves the phrase list out of the body.
				String[] phrases = (String[])action.getParameter("object");
				mcpMessage = SVC_SetPersonalConfig(callID, cseqID, sid, saveMessage, b, phrases);
				break;

			case Action.SER_MES_TYPE_GETGROUPCATEGORY_SEND:
				this.createGetGroupCategoryRequest(action);
				return;

			case Action.SER_MES_TYPE_SVC_PGGETGROUPINFO:
				tempObj3 = action.getParameter("object array");
				if (tempObj3 != null) {
					tempObj3 = (Cluster[]) tempObj3;
					Cluster[] tempCluster = (Cluster[]) tempObj3;
					String attributes = (String)action.getParameter("attributes");
					// Without explicit attributes every group attribute is requested with "all".
					if(attributes == null) attributes = "all";
					mcpMessage = SVC_PGGetGroupInfo(callID, cseqID, sid,attributes, tempCluster);
				}
				break;

			case Action.SER_MES_TYPE_SVC_PGINVITEJOINGROUP:
				tempObj = action.getParameter("object");
				if (tempObj != null) {
					Cluster cluster = (Cluster) tempObj;
					// "object" is the Cluster and "object array" the Contacts to invite; a null
					// array throws inside the builder.
					mcpMessage = SVC_PGInviteJoinGroup(callID, cseqID, sid,
							(Contact[]) action.getParameter("object array"), cluster
							.getGroupUriValue());
				}
				break;

			case Action.SER_MES_TYPE_SVC_PGHANDLEINVITEJOINGROUP:
				tempObj4 = action.getParameter("object");
				if (tempObj4 != null) {
					Cluster tempCluster = (Cluster) tempObj4;
					// A missing result defaults to the text "2".
					String s = action.getParameter("handel_result") == null ? "2"
							: (String) action.getParameter("handel_result");
					mcpMessage = SVC_PGHandleInviteJoinGroup(callID, cseqID, sid,
							tempCluster.getGroupUriValue(), s);
				}
				break;

			case Action.SER_MES_SVC_GETIMGAE_FROM_URL:
				String uil = (String) action.getParameter("imageId");
				mcpMessage = SVC_GetImage_From_Url(callID, cseqID, sid,uil);
				break;
			case Action.SER_MSG_TYPE_POST_SEARCHSHARECONTENT:
				// The share-content builders read their file details straight from the action.
				mcpMessage=SVC_SearchShareContent(callID, cseqID, sid, action);
				break;
			case Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT:
				this.getPortrait(action);
				return;
			case Action.SER_MES_TYPE_GET_CLUSTER_PORTRAIT:
				this.getClusterPortrait(action);
				return;
			case Action.SER_MSG_TYPE_NOTIFI_SEARCHSHARE:
				mcpMessage=SVC_notifiShareContent(callID, cseqID, sid, action);
				break;
			case Action.SER_MSG_TYPE_OK_SEARCHSHARE:
				mcpMessage=SVC_OKSHARECONTENT(callID, cseqID, sid, action);
				break;
			case Action.SER_MES_TYPE_SET_PORTRAIT:
				this.setPortrait(action);
				return;
			case Action.SER_MES_TYPE_SET_CLUSTER_PORTRAIT:
				this.setClusterPortrait(action);
				return;
			case Action.SER_MES_TYPE_DEL_PORTRAIT:
				this.delPortrait(action);
				return;

			case Action.SER_MSG_TYPE_CANCEL_SHARE_CONTENT:
				// Cancelling a transfer needs both "file session" and "file message" parameters.
				mcpMessage = this.createRequest_cancelShareContent(callID, cseqID,sid,action);
				break;
			case Action.SER_MSG_TYPE_MSG_SEARCHSHARE:
				mcpMessage = SVC_msgShareContent(callID, cseqID,sid,action);
				break;
			
			case Action.SER_MES_TYPE_GETCLUSTERLIST_SEND:
				// Cluster list request built as an MCP frame, unlike the other group-category
				// request, which goes over HTTP.
				mcpMessage = this.createRequest_GetClusterList(action, callID, cseqID,sid);
				break;
				
			case Action.SER_MES_TYPE_DOWNLOAD_AMS_CHANNEL_ICON:
				this.createRequest_AmsChannelIcon(action);
				// break instead of return, so after the icon request is sent the null mcpMessage
				// also reaches sendMcpRequest.
				break;
			default:
				break;
			}
			// Reached only by cases that break; the action is passed along with the frame, null or
			// not.
			m_cm.sendMcpRequest(mcpMessage, action);
		} catch (Exception ex) {
			// Failures of any case end here: the exception and its message together with the
			// numeric message type are logged, and nothing else happens.
			m_cm.log(getClass(), ex);
			m_cm.log(getClass(),ex.getMessage() + " type =" + action.getServerMsgType());
		}
	}

	
	/**
	 * Builds the method-11 answer to a contact request. Header 26 holds the sid, 24 a numeric code
	 * (74 here), 20 the callid and 19 the sequence id, a layout the other method-11 builders
	 * repeat with their own codes. The body nests four elements, then writes the uri, the optional
	 * local name, the result as decimal text and the group; the group attribute is always written,
	 * empty when none was chosen.
	 */
	private byte[] SVC_HandleContactRequest(long callID, int cseqID, 
			String sid, String user_uri, int result, String localName, String buddy_lists, boolean addByMobile)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(74));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 740032);
		mcpElementToByte(baos, 740034);
		mcpElementToByte(baos, 740035);
		mcpElementToByte(baos, 740036);
		mcpAttributeToByte(baos, 739968, user_uri);
		if (localName != null)
			mcpAttributeToByte(baos, 739970, localName);
			
		mcpAttributeToByte(baos, 739969, String.valueOf(result));
		
		if (buddy_lists != null && buddy_lists.length() > 0)
		{
			mcpAttributeToByte(baos, 739971, buddy_lists);
		}
		else
		{
			mcpAttributeToByte(baos, 739971, "");
		}
		
		// The two extra flags are written only when the result is 1 and the contact was added by
		// mobile number; a result of 2 or any other value omits them.
		if (result == 1 && addByMobile)
		{
			mcpAttributeToByte(baos, 739973, "1");
			mcpAttributeToByte(baos, 739974, "1");
		}
			
		// Close tags are written in reverse of the open order; any other order would change the
		// nesting the receiver parses.
		mcpElementEndToByte(baos, 740036);
		mcpElementEndToByte(baos, 740035);
		mcpElementEndToByte(baos, 740034);
		mcpElementEndToByte(baos, 740032);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	/**
	 * Requests the global permission settings with the fixed attribute value "all", code 79, and
	 * no caller-supplied body values.
	 */
	private byte[] SVC_GetGlobalPermission(long callID, int cseqID, 
			String sid)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(79));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 741312);
		mcpElementToByte(baos, 741314);
		mcpAttributeToByte(baos, 741249, "all");
		mcpElementEndToByte(baos, 741314);
		mcpElementEndToByte(baos, 741312);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * Fetches the address book configuration over HTTP GET with the platform in the query. The
	 * fixed callid 5 replaces the value executeAction assigned, and GetAddressBook uses the same
	 * fixed value.
	 */
	private void createRequest_GetAddressBookConfig(Action action)
	{
		action.addParameter("callid", new Long(5));
		Hashtable headers = new Hashtable();
		headers.put("Accept-Charset", "utf-8");
		String body = "";
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_get_addressbook_config) + "?Platform=" + SysConstants.PLATFORM,
								headers, "GET", body, action, true);
	
	}
	/**
	 * Uploads one page of up to ten contacts. SysConstants.listConfigHash supplies the attribute
	 * name for each field, so while it is empty the upload is deferred: a config request carries
	 * this action under "script" and the method returns. callid is forced to 4 before that check.
	 */
	private void createRequest_SetAddressBook(Action action)
	{
		action.addParameter("callid", new Long(4));
		if (SysConstants.listConfigHash.size() == 0)
		{
			// the address book config is fetched first; this action is passed along with it
			Action getConfig = new Action(Action.TYPE_SERVER_MSG);
			getConfig.setServerMsgType(Action.SER_MES_TYPE_GETADDRESSBOOKCONFIG);
			getConfig.addParameter("script", action);
			m_cm.executeAction(getConfig);
			return;
		}
		
		if(action.getParameter("pragma") == null)
			action.addParameter("pragma", Utility.getRandomForAddress());
		
		String sessionString = (String) action
		.getParameter("pragma");
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "text/xml");
		headers.put("Pragma", "xz4BBcV" + sessionString);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		
		int pageCount;
		String body = null;
		Contact[] contacts = (Contact[]) action.getParameter("object");
		
		if(action.getParameter("page") == null)
			action.addParameter("page", new Integer(1));
		
		// The page to send comes from "page", which defaults to 1 and must be an Integer.
		int page = ((Integer)action.getParameter("page")).intValue();
		
		if(contacts==null || contacts.length == 0)
			return;
		
		int contactCount = contacts.length;
		
		// Ceiling division by the page size of ten: 23 contacts give 23/10 = 2 with remainder 3,
		// so pageCount is 3, while exactly 20 contacts give 2.
		if(contactCount%10 == 0)
			pageCount = contactCount/10;
		else
			pageCount = contactCount/10+1;
		
		body = "<args><contacts source=\"M\" page-count=\"" + pageCount +"\" current-page=\"" + page +"\">";
		StringBuffer sb = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		int tempLength = 0;
		// Indices run from (page-1)*10 up to page*10 and stop at the array end, so page 3 of 23
		// contacts covers indices 20, 21 and 22.
		for(int i = (page-1)*10; (contacts!=null && i < page*10 && i<contacts.length); i++)
		{
			// Both the formatted-name and family-name attributes receive this same converted local
			// name.
			String formattedName = Utility.changeToUploadName(contacts[i].getLocalName());
			
			if(SysConstants.listConfigHash.get("FORMATTED_NAME") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("FORMATTED_NAME"));
				temp.append("=\"");
				temp.append(formattedName);
				temp.append("\" ");
				// tempLength counts value characters only; a null value is appended as the text
				// null by StringBuffer yet adds 0, so a contact whose configured fields are all
				// null is left out.
				tempLength = tempLength + (formattedName==null ? 0 : formattedName.length());
			}
			if(SysConstants.listConfigHash.get("NAME_FAMILY") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("NAME_FAMILY"));
				temp.append("=\"");
				temp.append(formattedName);
				temp.append("\" ");
				tempLength = tempLength + (formattedName==null ? 0 : formattedName.length());
			}
			if(SysConstants.listConfigHash.get("ATTR_MOBILE") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_MOBILE"));
				temp.append("=\"");
				temp.append(contacts[i].getMobile_no());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getMobile_no()==null ? 0 : contacts[i].getMobile_no().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_WORK") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_WORK"));
				temp.append("=\"");
				temp.append(contacts[i].getWorkPhone());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getWorkPhone()==null ? 0 : contacts[i].getWorkPhone().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_HOME") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_HOME"));
				temp.append("=\"");
				temp.append(contacts[i].getHomePhone());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getHomePhone()==null ? 0 : contacts[i].getHomePhone().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_OTHER") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_OTHER"));
				temp.append("=\"");
				temp.append(contacts[i].getOtherPhone());
				temp.append("\"");
				tempLength = tempLength + (contacts[i].getOtherPhone()==null ? 0 : contacts[i].getOtherPhone().length());
			}
			// contacts without any value are skipped
			if(tempLength > 0)
			{
				sb.append("<contact ");
				sb.append(temp);
				sb.append("/>");
			}
			// Both the counter and the per-contact buffer are reset before the next contact;
			// delete clears temp in place.
			tempLength = 0;
			temp = temp.delete(0, temp.length());
		}
		// The closing tags are appended after all contacts of the page, so the XML is complete
		// even when every contact was skipped.
		body = Utility.combinStrings(new String[]{body, sb.toString()});
		body = Utility.combinStrings(new String[]{body, "</contacts></args>"});
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_set_addressbook_info) +
								"/hds/SetAddressBook.aspx?Platform=" + SysConstants.PLATFORM + 
								"&SessionString=" + sessionString,
								headers, "POST", body, action, true);
	}
	/**
	 * Downloads one page of the server address book with the ssic cookie. Like the upload it
	 * defers through a config request while the config map is empty, and it uses the fixed callid
	 * 5.
	 */
	private void createRequest_GetAddressBook(Action action)
	{
		action.addParameter("callid", new Long(5));
		if (SysConstants.listConfigHash.size() == 0)
		{
			// the address book config is fetched first; this action is passed along with it
			Action getConfig = new Action(Action.TYPE_SERVER_MSG);
			getConfig.setServerMsgType(Action.SER_MES_TYPE_GETADDRESSBOOKCONFIG);
			getConfig.addParameter("script", action);
			m_cm.executeAction(getConfig);
			return;
		}
		Hashtable headers = new Hashtable();
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		
		if(action.getParameter("page") == null)
			action.addParameter("page", new Integer(1));
		
		int page = ((Integer)action.getParameter("page")).intValue();
		
		String body = "";
		
		// PageSize 10 matches the ten-contact pages written by the upload.
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_get_addressbook_info) +
								"/hds/GetAddressBook.aspx?Platform=" + SysConstants.PLATFORM
								+ "&Page=" + page + "&PageSize=" + 10,
								headers, "GET", body, action, true);
	}
	
	
	/**
	 * Invites contacts into a group: the group uri and the user's own nickname come first, then
	 * one nested element per contact with uri and nickname. contacts must not be null, or the loop
	 * throws.
	 */
	private byte[] SVC_PGInviteJoinGroup(long callID, int cseqID, 
			String sid, Contact[] contacts, String grpUri)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(123));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 752576);
		mcpElementToByte(baos, 752578);
		mcpAttributeToByte(baos, 752512, grpUri);
		mcpAttributeToByte(baos, 752513, 
				LogicSet.getLogicSet().getProperties().getString(Properties.USER_NICKNAME));
		
		for(int i=0; i<contacts.length; i++)
		{
			mcpElementToByte(baos, 752579);
			mcpAttributeToByte(baos, 752512, contacts[i].getUri());
			mcpAttributeToByte(baos, 752514, contacts[i].getNickName());
			mcpElementEndToByte(baos, 752579);
		}
		
		mcpElementEndToByte(baos, 752578);
		mcpElementEndToByte(baos, 752576);
		
		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private void getClusterPortrait(Action action)
	{
		// "object" must be a Cluster; its id, not its group uri value, identifies the portrait.
		String uri = ((Cluster)action.getParameter("object")).getId();
		String fileType = (String)action.getParameter("fileType");
		String size = (String)action.getParameter("fileSize");
		
		// The id and ssic are URL-encoded into the query, the ssic as parameter c, rather than
		// sent as a cookie; the Accept header asks for the file type named in the action.
		String url = SysConstants.get_group_portrait + 
						"?Uri=" + Utility.URLEncode(uri) +
						"&c=" + Utility.URLEncode(m_cm.m_ssic) +
						"&Size=" + size;
		
		Hashtable headers = new Hashtable();
		headers.put("Accept", fileType);
		m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
		
	}
	
	/**
	 * Uploads group portrait bytes by POST through the byte-array sender, with the ssic in a
	 * cookie and the group id placed unencoded in the query.
	 */
	private void setClusterPortrait(Action action)
	{
		String fileType = (String)action.getParameter("fileType");
		byte[] data = (byte[])action.getParameter("object");
		Cluster cluster = (Cluster)action.getParameter("cluster");
		String clusterUri = cluster.getId();
		String uil = SysConstants.set_group_portrait + "?group-uri=" + clusterUri;
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", fileType);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		m_cm.sendHttpRequestForWap(uil, headers, "POST", data, action, true);
	}
	
	private void getPortrait(Action action)
	{
		// "is redirected url" must be a Boolean. When true the prepared "get portrait url" is used
		// as is; when false the URL is built from the contact uri, ssic and size in the same way
		// as the group variant.
		Object ob = action.getParameter("is redirected url");
		boolean boo = ((Boolean)ob).booleanValue();
		
		String uri = ((Contact)action.getParameter("object")).getUri();
		String fileType = (String)action.getParameter("fileType");
		String size = (String)action.getParameter("fileSize");
		String url = (String)action.getParameter("get portrait url");
		
		if(!boo){
			url = SysConstants.get_portrait + 
			"?Uri=" + Utility.URLEncode(uri) +
			"&c=" + Utility.URLEncode(m_cm.m_ssic) +
			"&Size=" + size;
		}
		
		Hashtable headers = new Hashtable();
		headers.put("Accept", fileType);
		m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
		
	}
	
	/**
	 * Posts the raw image bytes from "object" to the fixed portrait URL, with the file type as
	 * Content-Type and the ssic as a cookie.
	 */
	private void setPortrait(Action action)
	{
		String fileType = (String)action.getParameter("fileType");
		byte[] data = (byte[])action.getParameter("object");
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", fileType);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		m_cm.sendHttpRequestForWap(SysConstants.set_portrait, headers, "POST", data, action, true);
	}
	
	private void delPortrait(Action action)
	{
		Hashtable headers = new Hashtable();
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		String url = SysConstants.del_portrait;
		// Deleting is skipped silently when no delete URL is configured.
		if(url==null || url.length()<1)
			return;
		m_cm.sendHttpRequest(url, headers, "POST", "", action, true);
	}
	
	/**
	 * Friend search frame with three sections: page size, filters and the requested attribute set
	 * "all". The page size byte is written as its decimal text, so 10 becomes "10".
	 */
	private byte[] SVC_MatchFriends(long callID, int cseqID, 
			String sid, byte page_size, String nickname, String start_age, String end_age, 
			String gender, String smart_client_online, String province, String city, String birthday,
			String portrait)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(93));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 744896);
		
		mcpElementToByte(baos, 744898);
		mcpAttributeToByte(baos, 744832, String.valueOf(page_size));
		mcpElementEndToByte(baos, 744898);
		
		// only non-blank search conditions are sent; gender "0" means any
		mcpElementToByte(baos, 744899);
		if (nickname != null && nickname.trim().length() != 0)
			mcpAttributeToByte(baos, 744833, nickname);
		if (start_age != null && start_age.trim().length() != 0)
			mcpAttributeToByte(baos, 744834, start_age);
		if (end_age != null && end_age.trim().length() != 0)
			mcpAttributeToByte(baos, 744835, end_age);
		if (gender != null && gender.trim().length() != 0 && !gender.equals("0"))
			mcpAttributeToByte(baos, 744836, gender);
		if (birthday != null && birthday.trim().length() != 0)
			mcpAttributeToByte(baos, 744839, birthday);
		if (province != null && province.trim().length()!=0)
			mcpAttributeToByte(baos, 744837, province);
		if (city != null && city.trim().length() != 0)
			mcpAttributeToByte(baos, 744838, city);
		if (smart_client_online != null && smart_client_online.trim().length() != 0)
			mcpAttributeToByte(baos, 744840, smart_client_online);
		if (portrait != null && portrait.trim().length() != 0)
			mcpAttributeToByte(baos, 744841, portrait);
		mcpElementEndToByte(baos, 744899);
		
		mcpElementToByte(baos, 744900);
		mcpAttributeToByte(baos, 744832, "all");
		mcpElementEndToByte(baos, 744900);
		
		mcpElementEndToByte(baos, 744896);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	/**
	 * Leaves a group given by its uri; a single nested element carries it.
	 */
	private byte[] SVC_PGQuitGroup(long callID, int cseqID, 
			String sid, String uri)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(102));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 747200);
		mcpElementToByte(baos, 747202);
		mcpAttributeToByte(baos, 747136, uri);
			
		mcpElementEndToByte(baos, 747202);
		mcpElementEndToByte(baos, 747200);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	/**
	 * Applies to join a group with the chosen nickname and a description; null values still
	 * produce attributes, empty, because mcpAttributeToByte writes "" for null.
	 */
	private byte[] SVC_PGApplyGroup(long callID, int cseqID, 
			String sid, String uri, String nickname, String desc)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(99));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 746432);
		mcpElementToByte(baos, 746434);
		mcpAttributeToByte(baos, 746368, uri);
		mcpAttributeToByte(baos, 746369, nickname);
		mcpAttributeToByte(baos, 746370, desc);
			
		mcpElementEndToByte(baos, 746434);
		mcpElementEndToByte(baos, 746432);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * Group search frame: the optional group id sits in its own element, the other search fields
	 * in a second element where null fields are left out, and a third element asks for "all"
	 * attributes.
	 */
	private byte[] SVC_PGSearchGroup(long callID, int cseqID, 
			String sid, String gsid, String category, String tags, String page_no, String keywords)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(96));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 745664);
		if(gsid != null)
		{
			mcpElementToByte(baos, 745666);
			mcpAttributeToByte(baos, 745600, gsid);
			mcpElementEndToByte(baos, 745666);	
		}
		mcpElementToByte(baos, 745667);
		if(category != null)
			mcpAttributeToByte(baos, 745601, category);
		if(tags != null)
			mcpAttributeToByte(baos, 745602, tags);
		if(page_no != null)
			mcpAttributeToByte(baos, 745603, page_no);
		if(keywords != null)
			mcpAttributeToByte(baos, 745604, keywords);
		mcpElementEndToByte(baos, 745667);
		mcpElementToByte(baos, 745668);
		mcpAttributeToByte(baos, 745605, "all");
		mcpElementEndToByte(baos, 745668);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * GETs the group category list for the locally stored category version; no cookie or ssic
	 * accompanies this request.
	 */
	private void createGetGroupCategoryRequest(Action action)
	{
		String version = LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_CATEGORY_VERSION);
		Hashtable headers = new Hashtable();
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_s_group_category) + "/nav/GetGroupCategory.aspx?version=" + version,
								headers, "GET", "", action, true);
	}
	/**
	 * Sets permissions for one contact; values is the attribute string chosen by the caller, empty
	 * when none was given.
	 */
	private byte[] SVC_SetContactPermission(long callID, int cseqID, 
			String sid, String to_uri, String values)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(82));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 742080);
		mcpElementToByte(baos, 742082);
		mcpElementToByte(baos, 742083);
		mcpAttributeToByte(baos, 742016, to_uri);
		mcpAttributeToByte(baos, 742017, values);
		mcpElementEndToByte(baos, 742083);
		mcpElementEndToByte(baos, 742082);
		mcpElementEndToByte(baos, 742080);

		byte[] mcpMessage = createMcpMessage((byte)0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private byte[] SVC_GetImage_From_Url(long callID, int cseqID, 
			String sid, String uil)
	{
		return null;
	}


	/**
	 * Asks for one contact's permissions with the fixed attributes "0" and "all"; the uri sits in
	 * its own nested element.
	 */
	private byte[] SVC_GetContactPermission(long callID, int cseqID, String sid,
			String uri) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(80));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 741568);
		mcpElementToByte(baos, 741570);

		mcpAttributeToByte(baos, 741504, "0");
		mcpAttributeToByte(baos, 741505, "all");
		// uri值是一个元素
		mcpElementToByte(baos, 741571);
		mcpAttributeToByte(baos, 741506, uri);
		mcpElementEndToByte(baos, 741571);

		mcpElementEndToByte(baos, 741570);
		mcpElementEndToByte(baos, 741568);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Deletes a buddy: the uri sits four elements deep, with the close calls in reverse order.
	 */
	private byte[] SVC_DeleteBuddy(long callID, int cseqID, String sid,
			String uri_Value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(64));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737472);
		mcpElementToByte(baos, 737474);
		mcpElementToByte(baos, 737475);
		mcpElementToByte(baos, 737476);

		mcpAttributeToByte(baos, 737408, uri_Value);

		mcpElementEndToByte(baos, 737476);
		mcpElementEndToByte(baos, 737475);
		mcpElementEndToByte(baos, 737474);
		mcpElementEndToByte(baos, 737472);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Same four-level layout as SVC_DeleteBuddy with code 66 and its own element ids, used for
	 * mobile contacts.
	 */
	private byte[] SVC_DeleteMobileBuddy(long callID, int cseqID, String sid,
			String mobile_Uri) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(66));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737984);
		mcpElementToByte(baos, 737986);
		mcpElementToByte(baos, 737987);
		mcpElementToByte(baos, 737988);

		mcpAttributeToByte(baos, 737920, mobile_Uri);

		mcpElementEndToByte(baos, 737988);
		mcpElementEndToByte(baos, 737987);
		mcpElementEndToByte(baos, 737986);
		mcpElementEndToByte(baos, 737984);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Invites a mobile user: the mobile uri and the description inside three nested elements.
	 */
	private byte[] SVC_InviteMobileUser(long callID, int cseqID, String sid,
			String mobile_uri, String desc) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(73));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739776);
		mcpElementToByte(baos, 739778);
		mcpElementToByte(baos, 739779);

		mcpAttributeToByte(baos, 739712, mobile_uri);
		mcpAttributeToByte(baos, 739713, desc);

		mcpElementEndToByte(baos, 739779);
		mcpElementEndToByte(baos, 739778);
		mcpElementEndToByte(baos, 739776);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * CANCEL frames carry only headers: sid, target in header 29, callid and sequence id, with an
	 * empty body. Method 4 is one of the methods for which createMcpMessage writes the user domain
	 * after the method byte.
	 */
	private byte[] CANCEL_IVR_UAC(long callID, int cseqID, String sid,
			String to_uri) {
		byte method = 0x04;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * BYE to end a session with to_uri: headers only, method 2, which also gets the domain string.
	 */
	private byte[] BYE_IM_UAC(long callID, int cseqID, String sid, String to_uri) {
		byte method = 0x02;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Deletes a chat friend; layout matches SVC_DeleteBuddy with code 65.
	 */
	private byte[] SVC_DeleteChatFriend(long callID, int cseqID, String sid,
			String uri_Value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(65));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737728);
		mcpElementToByte(baos, 737730);
		mcpElementToByte(baos, 737731);
		mcpElementToByte(baos, 737732);

		mcpAttributeToByte(baos, 737664, uri_Value);

		mcpElementEndToByte(baos, 737732);
		mcpElementEndToByte(baos, 737731);
		mcpElementEndToByte(baos, 737730);
		mcpElementEndToByte(baos, 737728);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Adds a buddy by uri. The local name and description are left out when null, the group when
	 * null or empty; adding by mobile number writes three "1" flags.
	 */
	private byte[] SVC_AddBuddy(long callID, int cseqID, String sid,
			String uri_Value, String buddy_lists, String localName,
			String desc, boolean addByMobile) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(63));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737216);
		mcpElementToByte(baos, 737218);
		mcpElementToByte(baos, 737219);
		mcpElementToByte(baos, 737220);

		mcpAttributeToByte(baos, 737152, uri_Value);
		if (localName != null) {
			mcpAttributeToByte(baos, 737153, localName);
		}

		if (buddy_lists != null && buddy_lists.length() > 0) {
			mcpAttributeToByte(baos, 737154, String
					.valueOf(buddy_lists));
		}
		if (desc != null) {
			mcpAttributeToByte(baos, 737156, desc);
		}
		if (addByMobile) {
			mcpAttributeToByte(baos, 737157, "1");
			mcpAttributeToByte(baos, 737158, "1");
			mcpAttributeToByte(baos, 737159, "1");
		}

		mcpElementEndToByte(baos, 737220);
		mcpElementEndToByte(baos, 737219);
		mcpElementEndToByte(baos, 737218);
		mcpElementEndToByte(baos, 737216);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Creates a buddy group with the given name inside four nested elements.
	 */
	private byte[] SVC_CreateBuddyList(long callID, int cseqID, String sid,
			String name_value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(70));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739008);
		mcpElementToByte(baos, 739010);
		mcpElementToByte(baos, 739011);
		mcpElementToByte(baos, 739012);

		mcpAttributeToByte(baos, 738944, name_value);

		mcpElementEndToByte(baos, 739012);
		mcpElementEndToByte(baos, 739011);
		mcpElementEndToByte(baos, 739010);
		mcpElementEndToByte(baos, 739008);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Renames a buddy group; the int id is written as decimal text before the new name.
	 */
	private byte[] SVC_SetBuddyListInfo(long callID, int cseqID, String sid,
			int buddy_list_id, String name) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(72));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739520);
		mcpElementToByte(baos, 739522);
		mcpElementToByte(baos, 739523);
		mcpElementToByte(baos, 739524);

		mcpAttributeToByte(baos, 739456, String
				.valueOf(buddy_list_id));
		mcpAttributeToByte(baos, 739457, name);

		mcpElementEndToByte(baos, 739524);
		mcpElementEndToByte(baos, 739523);
		mcpElementEndToByte(baos, 739522);
		mcpElementEndToByte(baos, 739520);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Deletes a buddy group by its int id, written as decimal text.
	 */
	private byte[] SVC_DeleteBuddyList(long callID, int cseqID, String sid,
			int buddy_list_id) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(71));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739264);
		mcpElementToByte(baos, 739266);
		mcpElementToByte(baos, 739267);
		mcpElementToByte(baos, 739268);

		mcpAttributeToByte(baos, 739200, String
				.valueOf(buddy_list_id));

		mcpElementEndToByte(baos, 739268);
		mcpElementEndToByte(baos, 739267);
		mcpElementEndToByte(baos, 739266);
		mcpElementEndToByte(baos, 739264);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Moves a contact between groups. The uri prefix picks the element pair: "sip:" and "tel:"
	 * each have their own, compared case-sensitively, and any other prefix produces only the two
	 * outer elements. A null uri throws.
	 */
	private byte[] SVC_SetBuddyLists(long callID, int cseqID, String sid,
			String contSMACT_uri, String buddy_lists) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(69));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 738752);
		mcpElementToByte(baos, 738754);

		if (contSMACT_uri.startsWith("sip:")) {
			mcpElementToByte(baos, 738755);

			mcpElementToByte(baos, 738756);

			mcpAttributeToByte(baos, 738688,
					contSMACT_uri);
			mcpAttributeToByte(baos, 738689, buddy_lists);

			mcpElementEndToByte(baos, 738756);
			mcpElementEndToByte(baos, 738755);
		} else if (contSMACT_uri.startsWith("tel:")) {
			mcpElementToByte(baos, 738757);

			mcpElementToByte(baos, 738758);

			mcpAttributeToByte(baos, 738688,
					contSMACT_uri);
			mcpAttributeToByte(baos, 738689, buddy_lists);

			mcpElementEndToByte(baos, 738758);
			mcpElementEndToByte(baos, 738757);
		}

		mcpElementEndToByte(baos, 738754);
		mcpElementEndToByte(baos, 738752);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Creates a temporary group with one nested element per participant uri; every vector element
	 * must be a String. Header 24 holds new Integer(88), which headerList writes like the other
	 * Integer codes because keys and values compare by value.
	 */
	private byte[] SVC_CreateTemporaryGroup(long callID, int cseqID,
			String sid, Vector participant_uris) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				new Integer(88));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 743616);
		mcpElementToByte(baos, 743618);

		for (Enumeration en = participant_uris.elements(); en
				.hasMoreElements();) {
			mcpElementToByte(baos, 743619);
			mcpAttributeToByte(baos, 743552,
					(String) en.nextElement());
			mcpElementEndToByte(baos, 743619);
		}

		mcpElementEndToByte(baos, 743618);
		mcpElementEndToByte(baos, 743616);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());
		System.out.println("--------------------" + mcpMessage);
		return mcpMessage;
	}

	/**
	 * IVR invite: builds a session-description text with the local ip, one a= line per entry of
	 * users and an m=ivr line naming sid@domain, then stores it as a single text token.
	 */
	private byte[] INVITE_IVR_UAC(long callID, int cseqID, String sid,
			String domain, String to_uri, Vector users, IMSession ivrSession) {
		byte method = 0x05;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		StringBuffer sb = new StringBuffer();
		sb.append("v=0\r\n");
		sb.append("o=- 0 0 IN IP4 ");
		sb.append(ConnectionThread.local_ip);
		sb.append("\r\n");
		sb.append("s=VoiceChat\r\n");
		sb.append("c=IN IP4 ");
		sb.append(ConnectionThread.local_ip);
		sb.append("\r\n");
		sb.append("t=0 0\r\n");
		for (Enumeration en = users.elements(); en.hasMoreElements();) {
			sb.append("a=");
			sb.append((String) en.nextElement());
			sb.append("\r\n");
		}
		sb.append("m=ivr 0 sip ");
		sb.append(sid);
		sb.append("@");
		sb.append(domain);

		mcpTextToByte(baos, new String(sb));

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());
		// 设置邀请者的callId,CSeqId.
		for (int i = 1; i < ivrSession.m_IVRAttenderInfo.length; i++) {
			// Only rows from index 1 are examined; a row whose first column equals the invited uri
			// gets this callID in column 1 and the sequence text "0" in column 2.
			if (to_uri.equals(ivrSession.m_IVRAttenderInfo[i][0])) {
				ivrSession.m_IVRAttenderInfo[i][1] = new Long(callID);
				ivrSession.m_IVRAttenderInfo[i][2] = String.valueOf(0);
			}
		}
		return mcpMessage;

	}

	/**
	 * ACK for an IVR invite: headers only, method 1.
	 */
	private byte[] ACK_IVR_UAC(long callID, int cseqID, String sid, String to_uri) {
		byte method = 0x01;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	/**
	 * Posts a subscription form whose MobileNo, Password and ValidateCode fields are empty,
	 * followed by the configured request source and fixed flags. The callid is the current time in
	 * milliseconds, replacing the counter value.
	 */
	private void createRequest_RegIIC(Action action) {
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		StringBuffer bodyText = new StringBuffer();
		bodyText.append("MobileNo=");
		bodyText.append("&Password=");
		bodyText.append("&ValidateCode=");
		bodyText.append("&RequestSource=");
		bodyText.append(SysConstants.REQUEST_SOURCE);
		bodyText
				.append("&ExternalOrderFlag=01000000000000000000000000000000&SendSuccessNotifySms=false&OemTag=");

		Hashtable headers = new Hashtable();
		headers.put("Content-Type",
				"application/x-www-form-urlencoded;charset=utf-8");

		m_cm.sendHttpRequest(SysConstants.s_s_sub_svr_url, headers, "POST",
				bodyText.toString(), action, true);
	}

	/**
	 * Request for system config: servers, service-no, parameters, client-config,
	 * http-applications and hints 请求系统配置：地址服务器、SERVICENO、参数、客户信息、Http应用程序、提示
	 */
	private void createRequest_SystemConfig(Action action) {
		// Stores a fixed c_callid of 1 next to the callid assigned by executeAction.
		action.addParameter("c_callid", new Long(1));
		String versions[] = new String[6];
		Nav sysNAV = null;
		try {
			// A lookup failure is printed and treated as no cached configuration, so all six
			// versions go out as -1.
			sysNAV = (Nav) m_cm.getDataContainer().getBaseDataElement("nav_config", 14);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		// After an access-method switch the cached versions are ignored, forcing -1 for each
		// section.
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

			// Only on WiFi is a user element added, preferring the phone number and falling back
			// to the sid; with neither, no user element is written.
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
			// The config URL is built from the TEST_SERVER_ADDRESS property with a fixed path.
			String sysUrl = new StringBuffer().append("http://")
					.append(LogicSet.getLogicSet().getProperties().getString(Properties.TEST_SERVER_ADDRESS)).append("/nav/getsystemconfig.aspx")
					.toString();

			m_cm.sendHttpRequest(sysUrl, headers, "POST", body, action, true);
		} catch (Exception ex) {
			// Any failure is reported as a failed login: reconnection handling, next login state
			// 217 and a status-217 notice to the upper layer.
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
		// Feedback goes over HTTP with a fixed c_callid of 9; title and content are wrapped in
		// CDATA sections without escaping.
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
			// feedback_domain depends on the access type: one fixed value under CMWAP and another
			// for every other type.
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
		// Builds the sign-in request that obtains the ssic. Only WiFi adds query parameters; other
		// access types send a plain GET to the sign-in URL with a text/xml content type.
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

				// bodyBuffer is really a query string, starting with ?, appended to the URL at the
				// end; the request body stays empty.
				bodyBuffer.append("?domains=prinofen.com.cn");
				// The mobile number wins over the sid; with neither set only the domain and digest
				// fields are sent.
				if (mobileNo != null && !mobileNo.trim().equals("")) {
					bodyBuffer.append(new StringBuffer().append("&mobileno=").append(mobileNo).toString());
				} else if (sid != null && !sid.trim().equals("")) {
					bodyBuffer.append(new StringBuffer().append("&sid=").append(sid).toString());
				}

				bodyBuffer.append("&v4digest-type=1");
				// The password itself is not sent: the digest is SHA-1 over the UTF-8 bytes of a
				// fixed domain string, a colon and the password, hex-encoded by Utility.toHex.
				byte[] parameter = m_algorithm.SHA_1(new StringBuffer().append("prinofen.com.cn:").append(password).toString().getBytes("UTF-8"));
				bodyBuffer.append(new StringBuffer().append("&v4digest=").append(Utility.toHex(parameter)).toString());

				// 需要验证码
				if (action.getParameter("securCode") != null) {
					// When a picture code was required, its id, the entered value and its
					// algorithm name are appended to the query.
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
			// Any exception, such as a null algorithm or an encoding failure, takes the same
			// failed-login path as the system-config request.
			m_cm.handleReConnectionFaild("登录失败。", true);
			SysVariable.nextLoginState = 217;
			m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
		}
	}

	/**
	 * Request for securityCode 请求验证码
	 */
	private void createRequest_securityCode(Action action) {
		// Without a SecurityCode nothing is sent; otherwise the code's own URL is fetched with an
		// empty GET.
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
		// AMS config is posted only when the AMS URL is configured and starts with http; the
		// stored ams and news versions default to "0" when null or empty.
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
		// The type and attributes are placed unencoded into the query; p2 and p3 are fixed values.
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
		// Cluster list request with header 21 set to "0" and the stored cluster list version as
		// its only attribute.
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
		return createMcpMessage((byte) 0, method, iMsgLen, htHeader, body);
	}

	/**
	 * 设置个人信息
	 * 
	 * @param action
	 */
	private void createRequest_SetPersonalInfo(Action action) {
		// Posts nickname and gender as XML attributes, each omitted when the contact has none; the
		// nickname passes through Utility.changeToUploadName first.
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
			// Presence of a gender is tested with getGenderToString, but the value written is
			// getGenderToIndex.
			body.append(new StringBuffer().append(" gender=\"").append(contact.getGenderToIndex()).append("\"").toString());
		}

		body.append(" /></args>");

		m_cm.sendHttpRequest(SysConstants.s_h_a_set_personal_info, headers, "POST", body.toString(), action, true);
	}

	/**
	 * Request for Ams machine and simple icon 请求ams上的机器人
	 */
	private void createRequest_AmsIcon(Action action) {
		// Icon download: AMS_ICON_POSTFIX is appended to "download url", and only http URLs are
		// fetched.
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
		// Same as the AMS icon request but for channel icons; executeAction breaks after this call
		// instead of returning.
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
		// Uploads a file in blocks of 8192 bytes, one block per call, as multipart form data with
		// a byte Range header.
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
			// Worked example: a 20000-byte file at start 16384 gives 16384 + 8192 = 24576, above
			// 20000, so the end becomes 20000 - 1 = 19999 and the block holds 3616 bytes; at start
			// 0 the end is 8191.
			endPosition = postData.length;
		} else {
			endPosition = startPosition + 8192L;
		}
		endPosition = endPosition - 1;

		Hashtable headers = new Hashtable();
		headers.put("Accept-Charset", "utf-8");
		headers.put("Cookie", new StringBuffer().append("ssic=").append(m_cm.m_ssic).toString());
		// The header boundary drops the first two dashes of the literal, because multipart bodies
		// put -- before each boundary; the body writes the full literal as its delimiter.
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
			// Writes exactly endPosition - startPosition + 1 bytes of postData; both positions are
			// cast to int.
			baos.write(postData, (int) startPosition, ((int) (endPosition - startPosition) + 1));
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			baos.write("-----78943stre390-5i43kfa---".getBytes());
			baos.write((byte) '\r');
			baos.write((byte) '\n');
			m_cm.sendHttpRequestForWap(uploadURL, headers, "POST", baos.toByteArray(), action, true);
		} catch (IOException e) {
			// A write failure is only printed, and no request goes out.
			e.printStackTrace();
		}
	}

	/**
	 * Request for Block Download Share Content.
	 */
	private void createRequest_blockDownloadShareContent(Action action) {
		// Downloads one byte range; both positions must be Long parameters and the body is empty.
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
		// Cancel message for a file transfer, sent as method 14 to the session's target uri. Both
		// "file session" and "file message" must be present; the download URL is included only
		// when it is non-empty.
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
		return createMcpMessage((byte) 0, method, iMsgLen, htHeader, body);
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
		// The attribute list joins names with semicolons: codes {0, 2} give "nickname;impresa".
		// Codes outside 0..5 add no name but still get a separator, so {0, 9} give "nickname;",
		// and an empty array gives an empty attribute list.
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
			// The index advances after each code; a separator follows every code except the last,
			// and the loop ends once the array is used up.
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

    /**
     * @abstract：与服务器交互的消息包解析
     */

    private void createRequest_ZWP(Action action) {
        // Builds a binary ZWP request, frame type 1, and posts it through the byte-array sender
        // with the HTTP method taken from "requestType". Nothing is sent unless target is an http
        // URL and requestUrl and method are present.
        String url = (String)action.getParameter("target");

        if (url != null && url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            String senderNumber = (String) action.getParameter("requestUrl");
            Object tempObj = action.getParameter("method");
            if ((tempObj == null) || (url == null) || (senderNumber == null)) {
            	return;
            }

            int requestMethod = ((Integer) tempObj).intValue();
            Vector zwpHeaders = null;
            Vector zwpParams = null;

            Object obj = null;
            obj = action.getParameter("object");
            if (obj != null) {
                zwpHeaders = (Vector) obj;
            }

            obj = action.getParameter("object_Vector");
            if (obj != null) {
                zwpParams = (Vector) obj;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);

            try {
                // Layout: short frame type, int length, method byte, sender and ssic as writeUTF
                // strings (each with a two-byte length prefix), an int with all bits set, a zero
                // byte, then the header and parameter sections, each a count byte followed by its
                // pairs.
                daos.writeShort(1);

                // Each section length starts at 1 for its count byte and adds getLenght of every
                // pair, so an empty section contributes exactly 1.
                int zwpHeaderNVElementLength = 1;
                int zwpRequestParamNVElementLength = 1;
                if (zwpHeaders != null && zwpHeaders.size() != 0) {
                    for (int i = 0; i < zwpHeaders.size(); i++) {
                        zwpHeaderNVElementLength += ((ZwpNvPairElement) zwpHeaders.elementAt(i)).getLenght();
                    }
                }
                if (zwpParams != null && zwpParams.size() != 0) {
                    for (int i = 0; i < zwpParams.size(); i++) {
                        zwpRequestParamNVElementLength += ((ZwpNvPairElement) zwpParams.elementAt(i)).getLenght();
                    }
                }

                // Example: sender "abc", ssic "xyz" and no pairs give 3 + 3 + 2 + 3 + 4 + 1 + 1 =
                // 17.
                int length = 3                  +
                             senderNumber.trim().length() + 2 +
                             m_cm.m_ssic.trim().length() + 4 +
                             zwpHeaderNVElementLength        +
                             zwpRequestParamNVElementLength;

                daos.writeInt(length);
                daos.write(requestMethod);
                daos.writeUTF(senderNumber.trim());
                daos.writeUTF(m_cm.m_ssic.trim());
                daos.writeInt(0xffffffff);

                daos.write(0);

                if (zwpHeaders == null || zwpHeaders.size() == 0) {
                    daos.write(0);
                }
                else {
                    // write keeps only the low 8 bits of the count, so the count byte can describe
                    // at most 255 pairs.
                    daos.write(zwpHeaders.size());
                    for (int i = 0; i < zwpHeaders.size(); i++) {
                        ((ZwpNvPairElement) zwpHeaders.elementAt(i)).writeOutputStream(daos);
                    }
                }

                if (zwpParams == null || zwpParams.size() == 0) {
                    daos.write(0);
                }
                else {
                    daos.write(zwpParams.size());
                    for (int i = 0; i < zwpParams.size(); i++) {
                        ((ZwpNvPairElement) zwpParams.elementAt(i)).writeOutputStream(daos);
                    }
                }
            }
            catch (IOException ex) {
                // On an IOException the error is logged and the partly written buffer is still
                // sent.
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");
            m_cm.sendHttpRequestForWap(url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式
     * @param：action Action
     */
    private void createRequest_WAPRES(Action action) {
        // Fetches a WAP resource by GET when target is an http URL; the body is empty and no
        // headers are set.
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));
            String body = "";
            if (url != null && url.length() > 0) {
                Hashtable headers = new Hashtable();
                m_cm.sendHttpRequest(url, headers, "GET", body, action, true);
            }
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式 zwp协议
     * @param：action Action
     */
    private void createRequest_ZWPRES(Action action) {
        // ZWP resource request, frame type 2: short type, int length, then requestUrl and ssic as
        // writeUTF strings; requestUrl must be present or the length step throws.
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            String senderNumber = (String) action.getParameter("requestUrl");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            try {
                daos.writeShort(2);

                // Example: a 10-character requestUrl and a 5-character ssic give 10 + 2 + 2 + 5 =
                // 19.
                int length = senderNumber.length()  + 2 +
                             2             +
                             m_cm.m_ssic.trim().length();
                daos.writeInt(length);
                daos.writeUTF(senderNumber);
                daos.writeUTF(m_cm.m_ssic.trim());

            }
            catch (IOException ex) {
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");

            m_cm.sendHttpRequestForWap(url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    /**
     * Plain WAP request: with no form parameters it is a GET with an empty body, otherwise a POST
     * whose body joins name=value pairs with & and no encoding, so pairs ["a","1"] and ["b","2"]
     * give a=1&b=2. Each vector element must be a String array of at least two entries.
     */
    private void createRequest_WAP(Action action) {
        action.addParameter("callid", new Long(System.currentTimeMillis()));
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            Object obj = action.getParameter("object_Vector");
            try {
                Vector formParams = (Vector) obj;
                String body = "";
                String type = "GET";
                if (formParams == null || formParams.size() == 0) {
                	type = "GET";
                	body = "";
                } else {
                	type = "POST";
                    for (int i = 0; i < formParams.size(); i++) {
                        String tempString[] = (String[]) formParams.elementAt(i);
                        if (i != 0) {
                            body += "&";
                        }
                        body += tempString[0] + "=" + tempString[1];
                    }
                }

                if (url != null && url.length() > 0) {
                    Hashtable headers = new Hashtable();
                    headers.put("content-encoding", "utf-8");
                    headers.put("accept-encoding", "utf-8");
                    headers.put("Content-Type", "utf-8");
                    headers.put("Accept-Language", "zh-cn");
                    headers.put("Accept-CharSet", "utf-8");
                    headers.put("Accept", "*/*");
                    headers.put("x-wap-profile", "defaut-uaprof");
                    m_cm.sendHttpRequest(url, headers, type, body, action, true);
                }
            }
            catch (Exception e) {
                m_cm.log(getClass(), e);
            }
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式 zwp协议，请求把wmml源代码解析成自然文本
     *
     * @param：action Action
     */
    private void createRequest_WAP_TO_ZWP(Action action) {
        // ZWP page-parse request, frame type 3, sent to the configured parse URL only when that
        // URL starts with http. The raw page bytes are decoded as UTF-8 and written with writeUTF
        // after the ssic.
        if (SysConstants.s_c_c_zwp_wmlpageparse_url != null && SysConstants.s_c_c_zwp_wmlpageparse_url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            byte[] body = (byte[]) action.getParameter("object");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            try {
                daos.writeShort(3);

                // Example: a 5-character ssic and a 100-byte page give 5 + 2 + 2 + 100 = 109.
                int length = m_cm.m_ssic.trim().length() + 2 +
                             2             +
                             body.length;
                daos.writeInt(length);
                daos.writeUTF(m_cm.m_ssic.trim());
                // writeUTF accepts at most 65535 encoded bytes; a larger page throws
                // UTFDataFormatException, which is logged, and the partial buffer is still sent.
                daos.writeUTF(Utility.uTF8GetString(body));
            }
            catch (IOException ex) {
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");

            m_cm.sendHttpRequestForWap(SysConstants.s_c_c_zwp_wmlpageparse_url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    /**
     * @abstract:分享内容搜索
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param action Action
     * @return byte[]
     */
    private byte[] SVC_SearchShareContent(long callID, int cseqID, String sid,Action action) {
        // Method 13 with the ShareContent supported header; the body offers block transfer with
        // block size 1024 to the target uri.
        String targetUri = (String) action.getParameter("target");
        byte method = 13;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);

        htHeader.put(Utility.getIntegerByValue(29), targetUri);

        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

        htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

        addSupportedHeader(htHeader, "ShareContent", 28);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        mcpElementToByte(baos, 852162);

        mcpElementToByte(baos, 852163);

        mcpAttributeToByte(baos, 852096, "block");
        mcpAttributeToByte(baos, 852097, "1024");

        mcpElementEndToByte(baos, 852163);

        mcpElementEndToByte(baos, 852162);

        byte[] mcpMessage = createMcpMessage((byte) 0, method,
                      0, htHeader, baos.toByteArray());

        return mcpMessage;
    }

/**
 * OPT_VoiceClip_UAC
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param to_uri String
 * @return byte[]
 */
private byte[] OPT_VoiceClip_UAC(long callID, int cseqID, String sid,
                                 String to_uri) {

	// Voice-clip options request: the share-content layout with VoiceClip supported, a different
	// outer element and the codec value amr515.
	byte method = 13;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), to_uri);

	addSupportedHeader(htHeader, "VoiceClip", 28);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 852165);

	mcpElementToByte(baos, 852163);

	mcpAttributeToByte(baos, 852096, "block");
	mcpAttributeToByte(baos, 852097, "1024");

	mcpAttributeToByte(baos, 852101, "amr515");

	mcpElementEndToByte(baos, 852163);

	mcpElementEndToByte(baos, 852165);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_notifiShareContent
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_notifiShareContent(long callID, int cseqID, String sid,
                                      Action action) {

	// "is voice" and "fileSize" are unboxed, so both must be present; the first picks voice-clip
	// or share-content as the transfer type.
	Object isVoiceOb = action.getParameter("is voice");
	boolean isVoice = (Boolean) isVoiceOb;

	String targetUri = (String) action.getParameter("target");

	String fileName = (String) action.getParameter("file name");
	long fileSize = (Long) action.getParameter("fileSize");
	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 14;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 917698);

	if (isVoice) {
		mcpAttributeToByte(baos, 917632, "voice-clip");
	} else {
		mcpAttributeToByte(baos, 917632, "share-content");
	}

	mcpAttributeToByte(baos, 917633, "request");

	mcpElementToByte(baos, 917699);

	mcpAttributeToByte(baos, 917632, "block");

	mcpElementEndToByte(baos, 917699);

	mcpElementToByte(baos, 917700);

	mcpAttributeToByte(baos, 917635, fileName);

	mcpAttributeToByte(baos, 917636, String.valueOf(fileSize));

	mcpAttributeToByte(baos, 917637, downLoadUrl);

	mcpElementEndToByte(baos, 917700);

	mcpElementEndToByte(baos, 917698);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_msgShareContent
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_msgShareContent(long callID, int cseqID, String sid,
                                   Action action) {

	// Sends a share-content message as method 6 with header 24 set to 85, carrying the file name,
	// size and download URL.
	Object isVoiceOb = action.getParameter("is voice");
	boolean isVoice = (Boolean) isVoiceOb;

	String targetUri = (String) action.getParameter("target");

	String fileName = (String) action.getParameter("file name");
	long fileSize = (Long) action.getParameter("fileSize");
	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 6;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	htHeader.put(Utility.getIntegerByValue(24),
	             Utility.getIntegerByValue(85));

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 415170);

	mcpAttributeToByte(baos, 415104, "share-content");

	mcpElementToByte(baos, 415171);

	mcpAttributeToByte(baos, 415105, fileName);

	mcpAttributeToByte(baos, 415106, String.valueOf(fileSize));

	mcpAttributeToByte(baos, 415107, downLoadUrl);

	mcpElementEndToByte(baos, 415171);

	mcpElementEndToByte(baos, 415170);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_OK_SHARECONTENT
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_OKSHARECONTENT(long callID, int cseqID, String sid,
                                  Action action) {

	// Accepts a shared file with method 14 by echoing its download URL under the "accept" action.
	String targetUri = (String) action.getParameter("target");

	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 14;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 917702);

	mcpAttributeToByte(baos, 917638, "accept");

	mcpElementToByte(baos, 917700);

	mcpAttributeToByte(baos, 917637, downLoadUrl);

	mcpElementEndToByte(baos, 917700);

	mcpElementEndToByte(baos, 917702);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * OPTIONS_RSP_UAS
 * @param callID long
 * @param cseqID int
 * @param from_uri String
 * @param state int
 * @param sup Vector
 * @param voiceClip boolean
 * @return byte[]
 */
private byte[] OPTIONS_RSP_UAS(long callID, int cseqID, String from_uri,
                               int state, Vector sup,
                               boolean voiceClip) {

    // Response frame (connect type 1) to an options request, with state as the status code. Header
    // 26 carries the peer uri here, every entry of sup becomes a supported header, and the body is
    // the voice-clip or the share-content capability block.
    byte method = 13;
    Hashtable htHeader = new Hashtable();

    htHeader.put(Utility.getIntegerByValue(26), from_uri);

    htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

    htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

    if (sup != null) {
        for (Enumeration en = sup.elements(); en.hasMoreElements(); )  {
            addSupportedHeader(htHeader, (String) en.nextElement(), 28);
        }
    }

	byte[] bodys;
	if (voiceClip) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 852165);

		mcpElementToByte(baos, 852163);

		mcpAttributeToByte(baos, 852096, "block");
		mcpAttributeToByte(baos, 852097, "1024");

		// 语音编码格式
		mcpAttributeToByte(baos, 852101, "amr515");

		mcpElementEndToByte(baos, 852163);

		mcpElementEndToByte(baos, 852165);

		bodys = baos.toByteArray();
	} else {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 852162);

		mcpElementToByte(baos, 852163);

		mcpAttributeToByte(baos, 852096, "block");
		mcpAttributeToByte(baos, 852097, "1024");

		mcpElementEndToByte(baos, 852163);

		mcpElementEndToByte(baos, 852162);

		bodys = baos.toByteArray();

	}

    byte[] mcpMessage = createMcpMessage((byte) 1, method,
                                         state, htHeader, bodys);
    return mcpMessage;
}
/**
 * REG_1
 * @param action Action
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param terminalType String
 * @param clientVersion String
 * @return byte[]
 */
private byte[] REG_1(Action action, long callID, int cseqID, String sid,
                     String terminalType, String clientVersion) {

    // First login step: no body, only headers with the sid, callid, a random cnonce under key 38,
    // the terminal type and version under key 39, the sequence id and header 21 "0". The cnonce is
    // also saved in the action under "cnonce".
    byte method = 9;

    byte[] mcpMessage = null;
	try {
		String randomNum = Utility.getRandomNumber();
		action.addParameter("cnonce", randomNum);

		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);

		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

		htHeader.put(Utility.getIntegerByValue(38), randomNum);

		// Key 39 example: terminal type T and version 1.0 give type="T",version="1.0".
		htHeader.put(Utility.getIntegerByValue(39),
		             new StringBuffer().append("type=\"").append(
		                         terminalType).
		             append("\",version=\"").append(clientVersion).append(
		                         "\"").toString());

		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		htHeader.put(Utility.getIntegerByValue(21), "0");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpMessage = createMcpMessage((byte) 0, method,
		                              0, htHeader,
		                              baos.toByteArray());
	} catch (Exception ex) {
		m_cm.log(getClass(), ex.toString());
		return null;
	}
    return mcpMessage;
}
/**
 * REG_2
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param ssic String
 * @param algorithm String
 * @param response String
 * @param Config_Version String
 * @param Client_Version String
 * @return byte[]
 */
private byte[] REG_2(long callID, int cseqID, String sid, String ssic,
                     String algorithm, String response, String Config_Version,
                     String Client_Version) {

    // Second login step carrying header 16 for authorization and a body listing client version,
    // capabilities and the cached list versions.
    try {
	    byte method = 9;
	    Hashtable htHeader = new Hashtable();

	    htHeader.put(Utility.getIntegerByValue(26), sid);

	    if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) ==
	        SysConstants.LOGIN_NET_ACCESS_CMWAP) {
	        // Over CMWAP the header holds only the ssic; otherwise it is the Digest form, such as
	        // Digest ssic="s",algorithm="a", response="r".
	        htHeader.put(Utility.getIntegerByValue(16),
	                     new StringBuffer().append("CMWAP ssic=\"").append(
	                                 ssic).
	                     append("\"").toString());
	    } else {
	        htHeader.put(Utility.getIntegerByValue(16),
	                     new StringBuffer().append("Digest ssic=\"").append(
	                                 ssic).append("\",").
	                     append("algorithm=\"").append(algorithm).append(
	                                 "\", response=\"").append(response).append("\"").
	                     toString());
	    }

	    htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	    htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    // One outer element wraps the client, capability, per-list and extra sections; every open
	    // call has its close call in the same block, so a new attribute must sit between the right
	    // pair.
	    mcpElementToByte(baos, 590016);

	    mcpElementToByte(baos, 590018);

	    mcpAttributeToByte(baos, 589954, Client_Version);
	    mcpAttributeToByte(baos, 589953, Config_Version);
	    mcpAttributeToByte(baos, 589952, SysConstants.TERMINALTYPE);

	    mcpElementEndToByte(baos, 590018);

	    mcpElementToByte(baos, 590019);

	    mcpAttributeToByte(baos, 589955,
	                       "simple-im;im-session;temp-group;personal-group");

	    mcpElementEndToByte(baos, 590019);

	    mcpElementToByte(baos, 590020);

	    mcpAttributeToByte(baos, 589955,
	                       "contact;permission;system-message;personal-group");

	    mcpElementEndToByte(baos, 590020);

	    mcpElementToByte(baos, 590021);

	    mcpAttributeToByte(baos, 589955, SysConstants.OEM_TAG);
        mcpElementEndToByte(baos, 590021);

        mcpElementToByte(baos, 590022);

	    mcpElementToByte(baos, 590023);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590023);
	    mcpElementToByte(baos, 590024);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590024);

	    mcpElementToByte(baos, 590025);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590025);

	    mcpElementToByte(baos, 590026);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590026);

	    mcpElementEndToByte(baos, 590022);

	    mcpElementToByte(baos, 590027);

	    // The stored contact list version is sent here and the cluster list version below; a null
	    // property becomes an empty attribute.
	    mcpAttributeToByte(baos, 589953,
	                       LogicSet.getLogicSet().getProperties().getString(Properties.CONTACT_LIST_VERSION));

	    mcpElementToByte(baos, 590028);
	    mcpElementEndToByte(baos, 590028);

	    mcpElementToByte(baos, 590029);
	    mcpAttributeToByte(baos, 589956, "all");
	    mcpElementEndToByte(baos, 590029);

	    mcpElementToByte(baos, 590030);
	    mcpAttributeToByte(baos, 589956, "all");
	    mcpElementEndToByte(baos, 590030);

	    mcpElementToByte(baos, 590031);
	    mcpElementEndToByte(baos, 590031);

	    mcpElementToByte(baos, 590032);
	    mcpElementEndToByte(baos, 590032);

	    mcpElementEndToByte(baos, 590027);

	    mcpElementToByte(baos, 590033);

	    mcpAttributeToByte(baos, 589953,
	                       LogicSet.getLogicSet().getProperties().getString(Properties.CLUSTER_LIST_VERSION));

	    mcpElementEndToByte(baos, 590033);

	    mcpElementToByte(baos, 590034);

	    mcpElementToByte(baos, 590035);

	    mcpAttributeToByte(baos, 589957, "");
	    mcpAttributeToByte(baos, 589955, "400");

	    mcpElementEndToByte(baos, 590035);

	    mcpElementEndToByte(baos, 590034);

	    mcpElementToByte(baos, 590039);

	    mcpAttributeToByte(baos, 589955, "personal;contacts");

	    mcpElementEndToByte(baos, 590039);

	    mcpElementEndToByte(baos, 590016);

	    byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                         0,
	                                         htHeader,
	                                         baos.toByteArray());
	    return mcpMessage;
	} catch (Exception e) {
	    // Failures take the same failed-login path as the SSIC request and return null.
	    m_cm.handleReConnectionFaild("登录失败。", true);
	    SysVariable.nextLoginState = 217;
	    m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
	    m_cm.log(getClass(), e.toString());
	    return null;
	}
}

	// Builds the outgoing request messages for presence, contact, blacklist, subscription,
	// profile and messaging operations.

	// Keep online
	private byte[] REG_KeepOnline(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String XI)
	{
		// Keep-online is a bodyless method-9 frame with code 52; header 37 appears only when XI is
		// not null, and executeAction passes null.
		byte connectType = 0;

		byte method = 9;
		byte status = 0;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(52));

		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		if (XI != null)
			htHeader.put(Utility.getIntegerByValue(37), XI);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] result = createMcpMessage(connectType, method, status, htHeader,
				baos.toByteArray());
		return result;
	}

	// Unregister; pending mobile behaviour trace records are attached to the body
	private byte[] UNREG(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID)
	{
		// Unregisters with header 25 set to "0". When behaviour tracing is enabled and records
		// exist, the body lists one element per record with its two ids, count, type and the
		// current calendar text.
		byte connectType = 0;

		byte method = 9;

		Hashtable htHeader = new Hashtable();
		Enumeration traceTable = TraceLog.getValue();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(25), "0");
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		TraceRecord trace = null;
		// hasMoreElements is checked before the do-while, so the loop body never runs on an empty
		// enumeration.
		if(traceTable!=null&&traceTable.hasMoreElements()&&SysConstants.commitMobileBehavior){
			mcpElementToByte(baos,590016);
			mcpElementToByte(baos,590041);
			mcpAttributeToByte(baos,589966,SysConstants.platformNo);
			do{
				trace = (TraceRecord)traceTable.nextElement();
				if(trace!=null){
					mcpElementToByte(baos,590042);
					mcpAttributeToByte(baos,589969,trace.getFid());
					mcpAttributeToByte(baos,589970,trace.getTid());
					mcpAttributeToByte(baos,589955,String.valueOf(trace.getCount()));
					mcpAttributeToByte(baos,589952,String.valueOf(trace.getType()));
					mcpAttributeToByte(baos,589971,Utility.getCalendar());
					mcpElementEndToByte(baos,590042);
				}
			}while(traceTable.hasMoreElements());

			mcpElementEndToByte(baos,590041);
			mcpElementEndToByte(baos,590016);
			// Records are cleared only after all of them are written into this frame.
			TraceLog.clear();
		}

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	//完善个人信息  设置用户昵称、性别、个人说明、真实姓名、生日、简介、电话、email
	private byte[] SVC_SetPersonalInfo(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String nickname, String gender, String impresa,
			String name, String birth_date, String binary_info, String phone, String email)
	{
		// Profile update where each field is written only when not null. birth_date adds a second
		// attribute "1", and phone and email each fill three attributes with the same trimmed
		// value.
		byte connectType = 0;
		byte method = 11;
	
		
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(55));
		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
				
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpElementToByte(output, 735168);
		mcpElementToByte(output, 735170);
		
		if (nickname != null)
		{
			mcpAttributeToByte(output, 735104, nickname);
		}
		if (gender != null)
		{			
			mcpAttributeToByte(output, 735106, gender.trim());		
		}

		if (impresa != null)
		{
			mcpAttributeToByte(output, 735107, impresa);
		}
		if (name != null)
		{
			mcpAttributeToByte(output, 735105, name.trim());
		}
		if (birth_date != null)
		{
			mcpAttributeToByte(output, 735108, birth_date.trim());
			mcpAttributeToByte(output, 735109, String.valueOf(1));					
		}
		if (binary_info != null)
		{
			mcpAttributeToByte(output, 735113, binary_info.trim());
		}
		if (phone != null)
		{
			mcpAttributeToByte(output, 735121, phone.trim());
			mcpAttributeToByte(output, 735120, phone.trim());
			mcpAttributeToByte(output, 735122, phone.trim());	
		}
		if (email != null)
		{
			mcpAttributeToByte(output, 735123, email.trim());
			mcpAttributeToByte(output, 735124, email.trim());
			mcpAttributeToByte(output, 735125, email.trim());
		}
		
		mcpElementEndToByte(output, 735170);
		mcpElementEndToByte(output, 735168);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());			
		
		return result;
	}
	
		//设置黑名单
	private byte[] SVC_AddToBlacklist(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String[] user_uris)
	{
		// Adds every uri to the blacklist, one nested element each; an empty array gives an empty
		// list element.
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(76));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,740544);
		mcpElementToByte(baos,740546);
		mcpElementToByte(baos,740547);

		for(int i=0;i<user_uris.length;i++){
			mcpElementToByte(baos,740548);
			mcpAttributeToByte(baos,740480,user_uris[i]);
			mcpElementEndToByte(baos,740548);
		}

		mcpElementEndToByte(baos,740547);
		mcpElementEndToByte(baos,740546);
		mcpElementEndToByte(baos,740544);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	//从黑名单移除
	private byte[] SVC_RemoveFromBlacklist(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String[] user_uri)
	{
		// Removes blacklist entries; same layout as the add request with code 77 and the caller's
		// ids.
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(77));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,740800);
		mcpElementToByte(baos,740802);
		mcpElementToByte(baos,740803);

		for(int i=0;i<user_uri.length;i++){
			mcpElementToByte(baos,740804);
			mcpAttributeToByte(baos,740736,user_uri[i]);
			mcpElementEndToByte(baos,740804);
		}

		mcpElementEndToByte(baos,740803);
		mcpElementEndToByte(baos,740802);
		mcpElementEndToByte(baos,740800);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	/**
	 * Bodyless method-11 request with code 48.
	 */
	private byte[] SVC_UnsubcribeIIC(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(48));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] result = null;

		result = createMcpMessage(connectType, method, 0, htHeader, output
				.toByteArray());
		return result;
	}

	// Create MCPMessage bytes
	public byte[] createMcpMessage(byte p_enmPrinofenConnectType,
			byte p_enmMethodID, int p_numRespCode, Hashtable htHeaders,
			byte[] body)
	{
		// Frames a message: two length bytes, a version byte, the header count, then either the
		// method plus a domain field (request) or a two-byte status (response), followed by the
		// header list and the body. On IOException it logs and returns null, which the builders
		// pass on unchecked.
		byte[] result = null;
		try
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// two bytes reserved for the total length
			output.write(new byte[] { 0, 0 });

			// output the unsigned version
			if (p_enmPrinofenConnectType == 0)
				output.write((byte) (Consts.VERSION_SIPC & Consts.MCP_VERSION_MASK));
			else
				output.write((byte) (Consts.VERSION_SIPC | Consts.MCP_RESPONSE_BIT));

			// The count is htHeaders.size(), the number of distinct keys; a key-28 Vector holding
			// several values still counts once.
			output.write((byte) htHeaders.size());

			if (p_enmPrinofenConnectType == 0)
			{
				output.write(p_enmMethodID);
				// Requests for these method IDs carry the configured user domain as a UTF-8 string
				// ended by a 0 byte. Every other request, such as method 9 or 11, gets the single
				// DOMAIN_PRINOFEN byte instead. The two layouts differ in length, so adding a method
				// here changes the frame.
				if(	p_enmMethodID == 3
				  ||p_enmMethodID == 4
				  ||p_enmMethodID == 14
				  ||p_enmMethodID == 13
				  ||p_enmMethodID == 5
				  ||p_enmMethodID == 2
				  ||p_enmMethodID == 1
				  ||p_enmMethodID == 6)
				{
					output.write(Utility.UTF8GetBytes(LogicSet.getLogicSet().getProperties().getString(Properties.USER_DOMAIN)));
					output.write(0);
				}
				else
					output.write((byte) (Consts.DOMAIN_PRINOFEN));
			}
			else
			{
				// The status goes out big-endian: 504 is 0x01F8, written as 1 then 248; 200 is
				// written as 0 then 200; 100 as 0 then 100.
				output.write((byte) ((p_numRespCode >> 8) & 0xff));
				output.write((byte) (p_numRespCode & 0xff));
			}

			byte[] byHeaderList = headerList(p_enmMethodID, htHeaders);
			output.write(byHeaderList);
			// An empty body adds nothing, so a bodyless frame ends right after the headers.
			if (body.length > 0)
			{
				output.write(body);
			}
			result = output.toByteArray();

			// The length is patched in after the whole frame exists, big-endian and including its
			// own two bytes: a 300-byte frame writes 1 and 44. Above 65535 only the low 16 bits
			// remain.
			result[1] = (byte) (result.length & 0xff);
			result[0] = (byte) ((result.length >> 8) & 0xff);

			// Every frame built here is logged as a readable header dump plus the raw bytes.
			String str = Utility.toString(htHeaders, p_enmPrinofenConnectType,
					body, p_enmMethodID, 200);
			m_cm.log(getClass(), new StringBuffer(
					"\r\n---------------- Client Send Message ----------------\r\n")
					.append(str).append("\r\n").append("McpMessage is = ")
					.append(Utility.printMcpMessage(result)).toString());
		}
		catch (IOException ex)
		{
			log(getClass(), ex);
			result = null;
		}

		return result;
	}

	/**
	 * Subscribes to a service id, code 49, with the id three elements deep.
	 */
	private byte[] SVC_SubscribeService(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String service_id)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(49));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,733632);
		mcpElementToByte(baos,733634);
		mcpElementToByte(baos,733635);
		mcpAttributeToByte(baos, 733568, service_id);
		mcpElementEndToByte(baos,733635);
		mcpElementEndToByte(baos,733634);
		mcpElementEndToByte(baos,733632);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	/**
	 * Unsubscribes from a service id, code 50, same nesting as the subscribe request.
	 */
	private byte[] SVC_UnsubscribeService(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String service_id)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(50));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos,733888);
		mcpElementToByte(baos,733890);
		mcpElementToByte(baos,733891);
		mcpAttributeToByte(baos, 733824, service_id);
		mcpElementEndToByte(baos,733891);
		mcpElementEndToByte(baos,733890);
		mcpElementEndToByte(baos,733888);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}	
	
	// Requests weather info over HTTP for the city code given in the action
	private void createRequest_WeatherInfo(Action action)
	{
		// Weather is fetched only when the URL is configured as http and a city code is given; the
		// city code must be a String, otherwise the ClassCastException is logged and nothing is
		// sent.
		Object tempObj = action.getParameter("object");
		if (SysConstants.weather_info_url != null
				&& SysConstants.weather_info_url.startsWith("http")
				&& tempObj != null)
		{
			action.addParameter("callid", new Long(System.currentTimeMillis()));
			String url;
			Hashtable headers;
			try
			{
				url = new StringBuffer().append(SysConstants.weather_info_url)
						.append("?CityCode=").append((String) tempObj)
						.toString();

				headers = new Hashtable();
				headers.put("Cookie", new StringBuffer("ssic=").append(m_cm.m_ssic).toString());
				headers.put("Accept-Charset", "utf-8");
				headers.put("Accept-Language", "en");

				m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
			}
			catch (ClassCastException e)
			{
				m_cm.log(getClass(), e);
			}
		}
	}
	
	//设置个人配置
	private byte[] SVC_SetPersonalConfig(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, byte saveMessage,
			byte experience, String[] phrases)
	{
		// Writes save-message and experience only when 0 or 1, and a phrase list when phrases is
		// not null; with none of them the body holds just the two wrapper elements.
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(56));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpElementToByte(output,735424);
		mcpElementToByte(output,735426);
		if ((saveMessage < 0 || saveMessage > 1)
				&& (experience < 0 || experience > 1) && phrases == null)
		{

		}
		else
		{
			if (saveMessage >= 0 && saveMessage <= 1)
			{
				mcpAttributeToByte(output, 735360, String.valueOf(saveMessage));
			}
			if (experience >= 0 && experience <= 1)
			{
				mcpAttributeToByte(output,735361,String.valueOf(experience));
			}
			if (phrases != null)
			{
				mcpElementToByte(output,735427);
				for (int i = 0; i < phrases.length; i++)
				{
					mcpElementToByte(output,735428);
					mcpAttributeToByte(output,735363,phrases[i]);	
					mcpElementEndToByte(output,735428);
				}
				mcpElementEndToByte(output,735427);
			}
		}
		mcpElementEndToByte(output,735426);
		mcpElementEndToByte(output,735424);
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				output.toByteArray());
		return result;
	}	
	
	//获取联系人信息
	private byte[] SVC_GetContactsInfo(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String contactUri, String attributes, String version)
			{
		// Contact info request with the caller's attributes plus the fixed "score-level"
		// attribute, and one contact uri with its version.
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(61));
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		
		mcpElementToByte(baos,736704);
		mcpElementToByte(baos,736706);		
		mcpAttributeToByte(baos, 736640, attributes);
		mcpAttributeToByte(baos, 736683, "score-level");
		mcpElementToByte(baos,736707);
		mcpAttributeToByte(baos, 736642, contactUri);
		mcpAttributeToByte(baos, 736643, version);
		mcpElementEndToByte(baos,736707);
		mcpElementEndToByte(baos,736706);
		mcpElementEndToByte(baos,736704);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			baos.toByteArray());
		return result;
	}

	//设置好友信息
	private byte[] SVC_SetBuddyInfo(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String contSMACT_Uri, String local_name)
	{
		// Sets a buddy's local name, identified by the contact uri.
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(67));
		htHeader.put(Utility.getIntegerByValue(20), String
			.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos,738240);
		mcpElementToByte(baos,738242);
		mcpElementToByte(baos,738243);
		mcpElementToByte(baos,738244);
		mcpAttributeToByte(baos, 738176, contSMACT_Uri);
		mcpAttributeToByte(baos, 738177, local_name);
		mcpElementEndToByte(baos,738244);
		mcpElementEndToByte(baos,738243);
		mcpElementEndToByte(baos,738242);
		mcpElementEndToByte(baos,738240);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			baos.toByteArray());
		return result;
	}
	
	//群发消息
	private byte[] MSG_PGSendSMS(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		// Group SMS: method 6 with header 24 set to 124 and the trimmed text as body.
		byte connectType = 0;
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(124));

		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		mcpTextToByte(output,message);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}	
	/**
	 * Offline chat message: method 6 with SaveHistory supported, content type text/plain and the
	 * text kept untrimmed; the sid header is read from the properties.
	 */
	private byte[] MSG_SendOfflineMessage(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		// Message to server
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		String s_sid = LogicSet.getLogicSet().getProperties().getString(Properties.USER_SID);
		htHeader.put(Utility.getIntegerByValue(26), s_sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri); // 好友号码
		addSupportedHeader(htHeader, "SaveHistory", 28);
		htHeader.put(Utility.getIntegerByValue(17), "text/plain");
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		mcpTextToByteNotTrim(output,message);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}

	/**
	 * SMS to a contact: method 6, code 87 and the trimmed text as body.
	 */
	private byte[] MSG_SendSMS(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(87));

		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpTextToByte(output,message);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}
	/**
	 * Session chat message: same headers as the offline message but with the sid argument, and an
	 * untrimmed text body.
	 */
	private byte[] MSG_IM_UAC(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		addSupportedHeader(htHeader, "SaveHistory", 28);
		htHeader.put(Utility.getIntegerByValue(17), "text/plain");
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		mcpTextToByteNotTrim(output,message);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}

    // Builds SIP-style and MCP-encoded server messages (invites, replies, keep-alives, group and
    // contact service calls) and holds the helpers that write MCP elements, attributes and text.

    private byte[] INVITE_IM_UAC(long callID, int cseqID, String sid,
            String domain, String to_uri, String netAddress, int port, boolean supportAMR) {
        // Chat session invite: session-description text with local ip:port and an m=message line
        // for sip:sid@domain;p=2. VoiceClip is declared only when AMR support is requested.
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        if(supportAMR){
            addSupportedHeader(htHeader,"VoiceClip",28);
        }
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=-0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=message ");
        sb.append(port);
        sb.append(" sip sip:");
        sb.append(sid);
        sb.append("@");
        sb.append(domain);
        sb.append(";p=2");

        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
    }



    /**
     * Starts a voice chat with a begin time and one element per user, each uri reduced by
     * Utility.uriToSid.
     */
    private byte[] SVC_StartVoiceChat(long callID, int cseqID, String sid,
            String BeginDate,Vector users) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(92));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 744640);
        mcpElementToByte(baos, 744642);
        mcpAttributeToByte(baos, 744576, BeginDate);
        mcpElementEndToByte(baos, 744642);

        mcpElementToByte(baos, 744643);
        Enumeration en = users.elements();
        while(en.hasMoreElements()){
            mcpElementToByte(baos, 744644);
            mcpAttributeToByte(baos, 744577, 
                    Utility.uriToSid((String)en.nextElement()));
            mcpElementEndToByte(baos, 744644);
        }
        mcpElementEndToByte(baos, 744643);
        
        mcpElementEndToByte(baos, 744640);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
    }

    /**
     * 504 response to an invite, with no body.
     */
    private byte[] INVITE_RSP_TimeOut(long callID, int cseqID, String from_uri) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 504,
                htHeader, new ByteArrayOutputStream().toByteArray());
    }

    /**
     * 200 response that echoes the method of the request being answered, with no uri header.
     */
    private byte[] NTF_RSP_OK(long callID, int cseqID, byte _method) {
        byte method = _method;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 200, htHeader,
                new ByteArrayOutputStream().toByteArray());
    }

    /**
     * The same 200 response with header 26 set to the peer uri.
     */
    private byte[] NTF_RSP_OK(long callID, int cseqID, byte _method,
            String from_uri) {
        byte method = _method;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 200, htHeader,
                new ByteArrayOutputStream().toByteArray());
    }

    /**
     * 200 response to an IVR invite, describing the local ip:port with an m=ivr line naming the
     * caller's uri.
     */
    private byte[] INVITE_RSP_IVR_UAS(long callID, int cseqID, String from_uri,
            String netAddress, int port) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=ivr ");
        sb.append(port);
        sb.append(" sip ");
        sb.append(from_uri);

        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 1, method, 200, htHeader,
                baos.toByteArray());
    }

    /**
     * ACK for a chat invite: headers only, method 1.
     */
    private byte[] ACK_IM_UAC(long callID, int cseqID, String sid, String to_uri) {
        byte method = 1;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * Upgrades a one-to-one session: method 14 with one nested element per participant uri.
     */
    private byte[] INFO_UpgradeSession_UAC(long callID, int cseqID,
            String sid, String to_uri, Vector participant_uris) {
        byte method = 14;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        mcpElementToByte(baos, 917705);
        mcpElementToByte(baos, 917706);
        Enumeration en = participant_uris.elements();
        while (en.hasMoreElements()) {
            mcpElementToByte(baos, 917707);
            mcpAttributeToByte(baos, 917639, (String) en
                    .nextElement());
            mcpElementEndToByte(baos, 917707);
        }
        mcpElementEndToByte(baos, 917706);
        mcpElementEndToByte(baos, 917705);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * Adds one participant to a temporary group; header 29 and the first attribute both hold the
     * group uri.
     */
    private byte[] SVC_AddParticipant(long callID, int cseqID,
            String sid, String group_uri, String participant_uri) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), group_uri);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(89));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 743872);
        mcpElementToByte(baos, 743874);
        mcpAttributeToByte(baos, 743552, group_uri);
        mcpElementToByte(baos, 743875);
        mcpAttributeToByte(baos, 743808, participant_uri);
        mcpElementEndToByte(baos, 743875);
        mcpElementEndToByte(baos, 743874);
        mcpElementEndToByte(baos, 743872);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * 100 Trying response to an invite, with no body.
     */
    private byte[] INVITE_RSP_Trying(long callID, int cseqID, String from) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 100,
                htHeader, new ByteArrayOutputStream().toByteArray());
    }

    /**
     * 200 response to an incoming chat invite. Unlike INVITE_IM_UAC its o= and c= lines carry the
     * address without the port, and the m= line names the user's own uri.
     */
    private byte[] INVITE_RSP_IM_UAS(long callID, int cseqID, String from_uri,
            boolean supportVoiceClip, String netAddress, int port,
            boolean supportAMR) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        if (supportVoiceClip && supportAMR) {
            addSupportedHeader(htHeader,"VoiceClip",28);
        }
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=message ");
        sb.append(port);
        sb.append(" sip ");
        sb.append(LogicSet.getLogicSet().getProperties().getString(
                Properties.USER_URI));

        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 1, method, 200, htHeader,
                baos.toByteArray());
    }

    /**
     * Sets global permissions from the caller's attribute string, code 81.
     */
    private byte[] SVC_SetGlobalPermission(long callID, int cseqID, String sid,
            String values) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(81));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 741824);
        mcpElementToByte(baos, 741826);
        mcpAttributeToByte(baos, 741760, values);
        mcpElementEndToByte(baos, 741826);
        mcpElementEndToByte(baos, 741824);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * Presence is written only when not null, empty or "-1"; the SMS state only when non-empty, as
     * text inside an element marked "sms".
     */
    private byte[] SVC_SetPresence(long callID, int cseqID, String sid,
            String presence_value, String smsState) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(58));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 735936);
        mcpElementToByte(baos, 735938);
        if (!(presence_value == null || "-1".equals(presence_value) || ""
                .equals(presence_value))) {
            mcpElementToByte(baos, 735939);
            mcpAttributeToByte(baos, 735872, presence_value);
            mcpElementEndToByte(baos, 735939);
        }

        if (smsState != null && smsState.length() != 0) {
            mcpElementToByte(baos, 735940);
            mcpAttributeToByte(baos, 735874, "sms");
            mcpTextToByte(baos, smsState);
            mcpElementEndToByte(baos, 735940);
        }
        mcpElementEndToByte(baos, 735938);
        mcpElementEndToByte(baos, 735936);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * Keep-alive options to a session target with KeepAlive supported; no body.
     */
    private byte[] OPT_KeepAlive_UAC(long callID, int cseqID, String sid,
            String to_uri) {
        byte method = 13;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        addSupportedHeader(htHeader,"KeepAlive",28);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }
    
    /**
     * Values for one header key build up in a Vector: the first call creates it and later calls
     * append, so two calls for key 28 yield two entries. The key must not already hold a
     * non-Vector value, or the cast throws.
     */
    public void addSupportedHeader(Hashtable headers, String Supported, int header){
        Vector temp=new Vector();
        if(headers.containsKey(Utility.getIntegerByValue(header))){
            temp =(Vector)headers.get(Utility.getIntegerByValue(header));
        }
        temp.addElement(Supported);
        headers.put(Utility.getIntegerByValue(header), temp);
    }

    /**
     * Serialises headers in Hashtable enumeration order, which is not insertion order. Most keys
     * become key byte, UTF-8 value and a 0; key 19 also appends the method byte; key 24 writes its
     * Integer as one byte; key 18 writes only its value byte; key 28 repeats key, value and 0 for
     * each Vector entry.
     */
    private byte[] headerList(byte method, Hashtable htHeaders) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Enumeration en = htHeaders.keys();
            while (en.hasMoreElements()) {
                Integer key = (Integer) en.nextElement();
                // Value types are fixed per key: Strings for 19 and the default case, an Integer
                // for 18 and 24, a Vector of Strings for 28. A wrong type throws
                // ClassCastException, which is not caught here.
                if (key.intValue() == 19) {
                    baos.write((byte) key.intValue());// 头名称
                    baos.write(Utility.UTF8GetBytes((String)htHeaders.get(key)));// 值
                    baos.write(0);
                    baos.write(method);// sip method
                    continue;
                } else if (key.intValue() == 18) {
                    baos.write(((Integer) htHeaders.get(key)).byteValue());
                    continue;
                } else if (key.intValue() == 24) {
                    baos.write((byte) key.intValue());// 头名称
                    // byteValue keeps the low 8 bits, so each code must fit in one byte; 127, the
                    // largest code used here, still does.
                    baos.write(((Integer) htHeaders.get(key)).byteValue());// 值
                    continue;
                } else if(key.intValue() == 28){
                    Vector temp = new Vector();
                    temp=(Vector)htHeaders.get(key);
                    Enumeration enu = temp.elements();
                    while(enu.hasMoreElements()){
                        baos.write(key.byteValue());
                        baos.write(Utility.UTF8GetBytes((String)enu.nextElement()));
                        baos.write(0);
                    }
                    continue;
                }
                baos.write((byte) key.intValue());
                baos.write(Utility.UTF8GetBytes((String)htHeaders.get(key)));
                baos.write(0);
            }

            return baos.toByteArray();
        } catch (IOException ex) {
            log(getClass(), ex);
        }

        return null;
    }

    /**
     *<mcp>
     **/
    public void mcpElementToByte(ByteArrayOutputStream baos, int p_enmElement) {
        // One byte per tag: & binds tighter than |, so the element id is masked first and the
        // prefix OR-ed in. Only the masked bits of ids such as 740032 reach the wire.
        baos
                .write((byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_ELEMENT_PREFIX));
    }

    /**
     * <p>
     * 添加属性
     * </p>
     */
    public void mcpAttributeToByte(ByteArrayOutputStream baos,
            int p_enmAttribute, String p_strAttributeVaue) {
        // Attribute token: masked id with the attribute prefix, the trimmed UTF-8 value, then a 0
        // terminator; a null value becomes an empty string, so the attribute is still present.
        try {
            baos
                    .write((byte) (Consts.XML_ATTRIBUTE_MASK & p_enmAttribute | Consts.XML_ATTRIBUTE_PREFIX));
            baos.write(Utility.UTF8GetBytes((p_strAttributeVaue == null ? ""
                    : p_strAttributeVaue.trim())));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }

    /**
     *</mcp>
     **/
    public void mcpElementEndToByte(ByteArrayOutputStream baos, int p_enmElement) {
        // Closing tag: the same masked id with the end prefix, so an open and its close must use
        // the same id.
        baos
                .write((byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_END_ELEMENT_PREFIX));
    }
    /**
     * Group info request for the given attributes with one element per non-null cluster holding
     * its uri and version; a null or empty array sends only the attributes.
     */
    private byte[] SVC_PGGetGroupInfo(long callID, int cseqID,
            String sid, String attributes,Cluster[] tempCluster) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(103));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 747456);
        mcpElementToByte(baos, 747458);
        mcpAttributeToByte(baos, 747392, attributes);
        if(tempCluster!=null&&tempCluster.length !=0){
            for(int i=0;i<tempCluster.length;i++){
                if(tempCluster[i]!=null){
                    mcpElementToByte(baos, 747459);
                    mcpAttributeToByte(baos, 747393, tempCluster[i].getGroupUriValue());
                    mcpAttributeToByte(baos, 747394, tempCluster[i].getVersion());
                    mcpElementEndToByte(baos, 747459);
                }
            }
        }
        mcpElementEndToByte(baos, 747458);

        mcpElementEndToByte(baos, 747456);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * <p>
     * 添加文本
     * </p>
     * @param baos
     */
    public void mcpTextToByte(ByteArrayOutputStream baos, String txt) {
        // Text token framed by a 0 byte on both sides; whitespace at both ends is trimmed and null
        // becomes empty.
        try {
            baos.write(0);
            baos.write(Utility.UTF8GetBytes(txt == null ? "" : txt.trim()));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }

    /**
     * Same framing without trimming, used for chat text so the spaces around it stay.
     */
    public void mcpTextToByteNotTrim(ByteArrayOutputStream baos, String txt) {
        try {
            baos.write(0);
            baos.write(Utility.UTF8GetBytes(txt == null ? "" : txt));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }
    /**
     * Answers a group invitation with the group uri, the user's own nickname and the result text.
     */
    private byte[] SVC_PGHandleInviteJoinGroup(long callID, int cseqID,
            String sid, String grpUri,String result) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(126));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 753344);
        mcpElementToByte(baos, 753346);
        mcpAttributeToByte(baos, 753280, grpUri);
        mcpAttributeToByte(baos, 753281, LogicSet.getLogicSet().getProperties().getString(Properties.USER_NICKNAME));
        mcpAttributeToByte(baos, 753282, result);
        mcpElementEndToByte(baos, 753346);
        mcpElementEndToByte(baos, 753344);
        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }
    /**
     * Sets contact info by user id and version, code 127, inside three nested elements.
     */
    private byte[] SVC_SetContactInfo(long callID, int cseqID, String sid,
            String userID, String feikeVersion) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(127));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 753600);
        mcpElementToByte(baos, 753602);
        mcpElementToByte(baos, 753603);
        mcpAttributeToByte(baos, 753536, userID);
        mcpAttributeToByte(baos, 753539, feikeVersion);
        mcpElementEndToByte(baos, 753603);
        mcpElementEndToByte(baos, 753602);
        mcpElementEndToByte(baos, 753600);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

}
