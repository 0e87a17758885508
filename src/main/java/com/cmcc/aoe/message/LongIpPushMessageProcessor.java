package com.cmcc.aoe.message;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.business.LogBackup;
import com.cmcc.aoe.business.ScheduledTasks;
import com.cmcc.aoe.config.AppConfig;
import com.cmcc.aoe.store.AoeBinding;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.ClientMsgRecord;
import com.cmcc.aoe.store.ClientMsgStore;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.ds.QueuedMessage;
import com.cmcc.aoe.aoi.AoiGwConnection;
import com.cmcc.aoe.util.CallbackDispatcher;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.SimUtil;
import com.leadtone.gegw.aoi.exception.AOIException;
import com.leadtone.gegw.aoi.protocol.BYE;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.NOTI;
import com.leadtone.gegw.aoi.protocol.NotiPostBase.ContentEncoding;
import com.leadtone.gegw.aoi.protocol.RSP;
import com.leadtone.gegw.aoi.protocol.StatusCode;
import com.leadtone.gegw.aoi.util.ByteUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Handles messages that arrive on a gateway connection. process returns the reply it built, or
 * null when the input gets no reply.
 */
public final class LongIpPushMessageProcessor implements MessageHandler {
	
	private final String tag = "LongIpPushMessageProcessor";

	private AoiGwConnection session;

	public LongIpPushMessageProcessor(AoiGwConnection input) {
		this.session = input;
	}

	@Override
	public final IAoiMessage process(IAoiMessage inputMessage) {
		IAoiMessage resMessage = null;
		// The type codes follow the cast in each branch: 4 is a NOTI, 8 is a BYE and 10 is an RSP.
		// Any other type is answered with status 418.
		switch (inputMessage.getType().getI()) {
		case 4:
			resMessage = processNoti((NOTI) inputMessage);
			break;
		case 8:
			BYE byem = (BYE) inputMessage;
			try {
				RSP res = byem.toResponse();
				session.sendMessage(res);
			} catch (AOIException e) {
				e.printStackTrace();
			} finally {
				session.close();
				session.stopHeartBeat();
				GatewayRegistry.getInstance(session.getContext()).cancel("heart");
				AoeDataHub.gatewayState.setState(ConnectionState.AOI_GW_REG_TIMEOUT);
			}
			break;
		case 10:
			RSP rsp = (RSP) inputMessage;
			String msgMethod = null;
			int rspmethod = rsp.getFromMethod().getI();
			// An RSP is dispatched on the method of the request it answers. The queued request is
			// found in pendingMessages by MSEQ.
			switch (rspmethod) {
			case 1:
				// A 406 to a registration fails the matching pending uninstall with code -1. It
				// then drops pending "reg" entries, closes the session, deletes the stored
				// settings and sets AOI_DNS_REG_TIMEOUT.
				if (rsp.getStatusCode() == StatusCode._406) {
					String msgmseq = "" + rsp.getMSEQ();
					QueuedMessage storMess = AoeDataHub.pendingMessages.get(msgmseq);
					if(storMess != null){
						HeartbeatMessage hbm = storMess.task;
						msgMethod = hbm.getMethod();
						if ("uninstallApp".equals(msgMethod)) {
							try {
								CallbackDispatcher.callbackError(hbm.getAppId(), -1);
								// This removes every pending "uninstallApp" entry, not only the
								// one matching this MSEQ.
								AoeDataHub.pendingMessages.removeByMethod("uninstallApp");
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					GatewayRegistry.getInstance(session.getContext()).complete("reg");
					AoeDataHub.pendingMessages.removeByMethod("reg");
					//reset connection
					session.close();
					//delete application info in local setting.
					AoiPushSetting.delete(session.getContext());
					AoeDataHub.gatewayState.setState(ConnectionState.AOI_DNS_REG_TIMEOUT);
				} else if (rsp.getStatusCode() == StatusCode._200) {
					String setValue = null;
					setValue = rsp.getToken();
					int heartbeat = rsp.getHb();

					// A heartbeat of zero or below is stored as 0.
					if (heartbeat > 0) {
						AoiPushSetting.updateHeartBeatTime(heartbeat, session.getContext());
					} else {
						AoiPushSetting.updateHeartBeatTime(0, session.getContext());
					}
					try {
						// CNF is a JSON object whose "reg" entry holds "interval" and "retry"
						String CNF = rsp.getCnf();
						JSONObject json = new JSONObject(CNF);
						String value = json.getString("reg");
						JSONObject jsonV = new JSONObject(value);
						// Interval and retry are both read before either is stored, so a missing
						// key or malformed JSON leaves both settings unchanged. It only logs, and
						// registration continues.
						String interval = jsonV.getString("interval");
						String retry = jsonV.getString("retry");
						Log.showTestInfo(tag , "interval:"+interval);
						Log.showTestInfo(tag, "retry:"+retry);
						AoiPushSetting.updateInterval(interval, session.getContext());
						AoiPushSetting.updateRetry(retry, session.getContext());
					} catch (Exception e1) {
						Log.showTestInfo(tag , "CNF ERROR");
					}
					
					// Only a connection still in the registering state moves to the open state.
					// Other states are left as they are.
					if (AoeDataHub.gatewayState.getCurrent().getState() == ConnectionState.AOI_GW_REGING) {
						AoeDataHub.gatewayState.setState(ConnectionState.AOI_GW_DATA_CONNECTION_OPEN);
					}
					
					// With no token, a pending uninstall matching this MSEQ is reported with code
					// 0. All pending uninstall entries are dropped even when none matched.
					if(setValue == null || setValue.equals("")){
						String sec = "" +rsp.getMSEQ();
						QueuedMessage storMess = AoeDataHub.pendingMessages.get(sec);
						if(storMess != null){
							HeartbeatMessage hbm = storMess.task;
							msgMethod = hbm.getMethod();
							if("uninstallApp".equals(msgMethod)){
								try {
									CallbackDispatcher.callbackError(hbm.getAppId(), 0);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						} 
						AoeDataHub.pendingMessages.removeByMethod("uninstallApp");
					}else{
						// Each row is a pair: column 0 is the id the gateway used and column 1 is
						// the token.
						String[][] tokensKV = CallbackDispatcher.parseKeyValues(setValue);
						for (int i = 0; i < tokensKV.length; i++) {
							String token = tokensKV[i][1];
							String fusionId = tokensKV[i][0];
							String appId = fusionId;
							// If the gateway id maps to another app id, the mapped id becomes the
							// app and the gateway id is kept as the fusion id. For example, the
							// pair ("A", "t1") with A mapping to B gives B the token t1 and the
							// fusion id A. Otherwise the fusion id is null.
							String secondId = ServiceUtil.findAppIdBySecondId(appId, session.getContext());
							if (secondId != null) {
								appId = secondId;
								secondId = fusionId;
							}else{
								appId = fusionId;
								secondId = null;
							}
							
							// An existing binding is updated. A new binding is created only for an
							// app known to PushAppRegistry, but the token callback runs either
							// way.
							AoeBinding b = BindingStore.getInstance(session.getContext()).findByAppId(appId);
							if (b != null) {
								b.setToken(token);
								b.setFusionId(secondId);
								BindingStore.getInstance(session.getContext()).update(b);
							} else {
								AoeServiceInfo serviceinfo = PushAppRegistry.getInstance(
										session.getContext()).findByAppId(appId);
								if (serviceinfo != null) {
									AoeBinding newBind = new AoeBinding(
											appId, serviceinfo.getServiceName(), token);
									newBind.setFusionId(secondId);
									BindingStore.getInstance(session.getContext()).insert(newBind);
								} 
							}
								try {
									CallbackDispatcher.callbackToken(session.getContext(), appId, 
											"reg",token, secondId);
								} catch (RemoteException e) {
									// If the app cannot be called back, the token is persisted and
									// the app is woken instead.
									CallbackDispatcher.persistAndWakeup(session.getContext(), appId, "reg",
											token.getBytes(), null,null, null, secondId);
									e.printStackTrace();
								}
						}
						
						// The pending log is queued as a "log" message only when no send is in
						// progress, the log is non-empty and the call count is positive.
						if(!ScheduledTasks.isSending()){
							String message = ScheduledTasks.getPendingLog();
							boolean isCall = false;
							if (!"".equals(message)) {
								long callNumber = ScheduledTasks.getCallCount();
								isCall = callNumber > 0;
							} else {
								isCall = false;
							}
							if(isCall){
								HeartbeatMessage hbmsg = new HeartbeatMessage();
								hbmsg.setLevel("99");
								// The same app id is tested in the POST answer branch.
								hbmsg.setAppId("999999999998");
								hbmsg.setContent(message.getBytes());
								hbmsg.setMethod("log");
								hbmsg.setMsgId(ServiceUtil.newMsgId());
								hbmsg.setPackageName(session.getContext().getPackageName());
								QueuedMessage qmsg = new QueuedMessage();
								qmsg.msgId = hbmsg.getMsgId();
								qmsg.level = hbmsg.getLevel();
								qmsg.task = hbmsg;
								MsgConverter conv = new MsgConverter();
								qmsg.message = MsgConverter.buildMessage(hbmsg, session.getContext());
								// This goes onto sendQueue, not pendingMessages.
								AoeDataHub.sendQueue.add(qmsg);
							}
						}
					}
					// These steps run for every 200 answer, with or without a token.
					AoiPushSetting.updateFusionREG("reg", session.getContext());
					GatewayRegistry.getInstance(session.getContext()).complete("reg");
					AoeDataHub.pendingMessages.removeByMethod("reg");
				} else if(rsp.getStatusCode() == StatusCode._201){
					try{
						// A 201 sends a data SMS carrying the LID and IMSI. It goes to the number
						// stored in settings, or to a fixed number in every environment.
						String sms_msg = "ZCAOI" + ":" + "LID=" + AoiPushSetting.readLid(session.getContext())
								+ ";IMSI=" + SimUtil.getSubscriberId(session.getContext());
						
						String msisdn = AoiPushSetting.readDnsSMS(session.getContext());
						if(msisdn == null){
							switch(AppConfig.env){
								case LEADTONE_DEV_ENV : msisdn = "10650000";;break;
								case LEADTONE_TEST_ENV: msisdn = "10650000";;break;
								case LEADTONE_ONLINE_ENV: msisdn = "10650000"; break;
								default: msisdn = "10650000";
							}
						}
							TelephonyManager tm = (TelephonyManager)session.getContext().getSystemService(Context.TELEPHONY_SERVICE);
							// The SMS is sent only when the network operator code starts with
							// "460". Otherwise, and when sending fails, control jumps to the outer
							// catch, so the two log lines below run only after a send.
							if (tm.getNetworkOperator()!=null && tm.getNetworkOperator().startsWith("460"))  
				            {
				                 
				            	SmsManager smsmanager = SmsManager.getDefault();
					
			                    try
			                    {
			                    	// This is a port 0 data message with no sent or delivery
			                    	// intents, so its outcome is not reported back.
			                    	smsmanager.sendDataMessage(msisdn, null, (short)(0), sms_msg.getBytes(), null, null);
			                    	Log.showTestInfo("SmsUtil", "sendDataMessage:"+sms_msg);
			                    }
			                    catch (Exception e)
			                    {  
			                        throw new Exception();
			                    }
				            }
				            else{
				                  throw new Exception();	
				            }
							
							Log.showTestInfo("Util", "Send  to Number is:"+msisdn);
							Log.showTestInfo("Util", "Send  SMS to SMS Gateway:"+sms_msg);
				}catch(Exception ioe){
					ioe.printStackTrace();
				}
				}
				break;
			case 2:
				rsp.getStatusCode();
				// The status is not checked; any heartbeat answer completes the "heart" task.
				GatewayRegistry.getInstance(session.getContext()).complete("heart");
				break;
			case 5:
				// A POST answer without a queued request is only logged.
				String msgmseq = "" + rsp.getMSEQ();
				HeartbeatMessage postSendTask = null;
				QueuedMessage qmsg = AoeDataHub.pendingMessages.get(msgmseq);
				if (qmsg != null) {
					postSendTask = qmsg.task;
				}
				if (null == postSendTask) {
					Log.showTestInfo(tag, "DefaultMessageProcessor processPOST task is null");
					break;
				} else {
					try {
						String state = rsp.getStatusCode().toString();
						if (rsp.getStatusCode() == StatusCode._200) {
							String receiver = postSendTask.getAppId();
							// Answers for the log app id use their own handling. A 200 deletes the
							// file at BusinessReceiver.filePath, and a failure saves the content
							// with LogBackup. Both leave through break, so the cancel and the MSEQ
							// removal below are skipped.
							if(receiver.equals("999999999998")){
								AoeDataHub.pendingMessages.remove(postSendTask.getMsgId());
								File file = new File(BusinessReceiver.filePath);
								if (file.exists()) {
									file.delete();
								}
								break;
							}else{
								CallbackDispatcher.callbackPost(session.getContext(), postSendTask.getAppId(),
										"POSTSUCC", postSendTask.getContent(), state);
							}
						} else {
							Log.showTestInfo(tag, "POSTRSP error code:"+rsp.getStatusCode().value()  +" - " + rsp.getStatusCode().getDesc());
							
							String name = postSendTask.getAppId();
							if(name.equals("999999999998")){
								AoeDataHub.pendingMessages.remove(postSendTask.getMsgId());
								LogBackup.save(session.getContext(),new String(postSendTask.getContent()));
								break;
							}else{
								CallbackDispatcher.callbackPost(session.getContext(), postSendTask.getAppId(),
										"POSTFAILD", postSendTask.getContent(), state);
							}
						}
					} catch (RemoteException e) {
						// If the callback fails, the result is persisted and the app is woken. The
						// task is still cancelled and removed below.
						CallbackDispatcher.persistAndWakeup(session.getContext(), postSendTask.getAppId(),
								postSendTask.getMethod(), postSendTask.getContent(), null,null, null, null);
					}
					// This runs after both outcomes and after a failed callback.
					GatewayRegistry.getInstance(session.getContext()).cancel(postSendTask.getMsgId());
					AoeDataHub.pendingMessages.remove(msgmseq);
				}
				break;
			case 9:
				msgmseq = "" + rsp.getMSEQ();
				HeartbeatMessage task = null;
				qmsg = AoeDataHub.pendingMessages.get(msgmseq);
				if (qmsg != null) {
					task = qmsg.task;
				}
				if (null == task) {
					Log.showTestInfo(tag, "DefaultMessageProcessor processPSTA task is null");
					break;
				} else {
					try {
						String state = rsp.getStatusCode().toString();
						// A PSTA answer carries the method name ("pushOn" or "pushOff") as its
						// payload, and cleanup is the same as for POST.
						if (rsp.getStatusCode() == StatusCode._200) {
							CallbackDispatcher.callbackPost(session.getContext(), task.getAppId(),
									"PSTASUCC", task.getMethod().getBytes(), state);
						} else {
							Log.showTestInfo(tag, "PSTARSP error Code:" + rsp.getStatusCode().value() + " - " + rsp.getStatusCode().getDesc());
							CallbackDispatcher.callbackPost(session.getContext(), task.getAppId(),
									"PSTAFAILD", task.getMethod().getBytes(), state);			
						}
					} catch (RemoteException e) {
						CallbackDispatcher.persistAndWakeup(session.getContext(), task.getAppId(),
								task.getMethod(), task.getContent(), null,null, null, null);
					}
					GatewayRegistry.getInstance(session.getContext()).cancel(task.getMsgId());
					AoeDataHub.pendingMessages.remove(msgmseq);
				}
				break;
				
			case 13:
				// A 200 always resets ScheduledTasks. Other codes reset it only when shouldReset
				// allows.
				if(rsp.getStatusCode() == StatusCode._200){					
					ScheduledTasks.reset();				
				}else{
					if(ScheduledTasks.shouldReset()){
						ScheduledTasks.reset();
					}
				}
				break;
			default:
				Log.showTestInfo(tag, "LongIpMessageProcessor RSP NOTHING EQUALS AOIMETHOD = " + rspmethod);
				break;
			}
			break;
		default:
			RSP response = inputMessage.toResponse();
			resMessage = response;
			response.setStatusCode(StatusCode._418);
		}

		return resMessage;
	}

	private IAoiMessage processNoti(NOTI input) {
		RSP resMessage;
		NOTI inputnoti = input;
		// Gzip content is inflated in place, so conByte below holds the plain bytes.
		if (inputnoti.getContentEncoding() == ContentEncoding.gzip) {
			byte[] newcontent = ByteUtil.unGZip(inputnoti.getContent());
			inputnoti.setContent(newcontent);
		}
		String appId = null;
		String secondId;
		secondId = inputnoti.getDstAppid();
		// If the destination id maps to a known app, that app receives the message and the
		// destination id is passed along as secondId. Otherwise the destination id is used as is
		// and secondId is null.
		appId = ServiceUtil.findAppIdBySecondId(secondId,session.getContext());
		
		if (appId != null) {
			appId = appId;
		}else{
			appId = secondId;
			secondId = null;
		}
		String strMsgId = inputnoti.getClientMsgId();
		byte[] conByte = input.getContent();
		int pushType = inputnoti.getPushType();
		String pushProperty = inputnoti.getPushProperty();
		// With no destination id, the reply is 191 and nothing is delivered.
		if (appId == null || "".equals(appId)) {
			resMessage = inputnoti.toResponse();
			resMessage.setStatusCode(StatusCode._191);	
		}else{
			resMessage = inputnoti.toResponse();
			ClientMsgStore cms = ClientMsgStore.getInstance(session.getContext());
			ClientMsgRecord record = cms.find(strMsgId);
			Log.showTestInfo(tag, ">>>>>>>>>>ClientMsgId is<<<<<<<<<<<<" + strMsgId);
			// A client msg id already on record is answered but not delivered again. trim runs
			// before each insert.
			if (record == null) {
				cms.trim();
				long time = System.currentTimeMillis();
				ClientMsgRecord msgrecord = new ClientMsgRecord(strMsgId, String.valueOf(time));
				cms.insert(msgrecord);
				try {
					Log.showTestInfo(tag, "pushProperty start>>>" + pushProperty + "<<<pushProperty end-" + strMsgId);
					CallbackDispatcher.callbackNotify(session.getContext(), appId,pushType, pushProperty,
							"notiResp", conByte, strMsgId, secondId);
				} catch (RemoteException e) {
					Log.showTestInfo(tag, "callbackNOTI RemoteException");
					CallbackDispatcher.persistAndWakeup(session.getContext(), appId,
							"notiResp", conByte,pushProperty, String.valueOf(pushType), strMsgId, secondId);
				}
			}
		}
		return resMessage;
	
	}
}
