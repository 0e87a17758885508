/*
 * Sends multimedia conversation requests over the service's socket channel, driven by intents. The
 * constructor registers five multimedia actions and two login notifications with the service, and
 * onHandleAction dispatches each one to a builder method. Each builder fills a request-args object
 * with fixed literal values, wraps it in a SocketRequest with a typed response listener, and
 * passes it to the service's sendRequest. A login notification with status code 200 triggers a
 * require-data request whose sender id comes from the service's app config. The listeners at most
 * log the response status code under the class tag.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

public class MultimediaLogic extends BaseLogic {
	/**
	 * Log tag used by every response listener in this class.
	 */
	private final String fTag = "MultimediaLogic";

	private final PrinofenService mService;

	/**
	 * The action strings carry a MessageLogic prefix rather than this class's name, so senders
	 * must use these constants instead of building the string from the class name.
	 */
	public static final String ACTION_CREAT_MULTIMEDIA = "cn.com.prinofen.logic.MessageLogic.ACTION_CREAT_MULTIMEDIA";
	public static final String ACTION_SEND_MULTIMEDIA = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_MULTIMEDIA";
	public static final String ACTION_SEND_FINISH_MULTIMEDIA = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_FINISH_MULTIMEDIA";
	public static final String ACTION_FINISH_DOWNLOAD_MULTIMEDIA = "cn.com.prinofen.logic.MessageLogic.ACTION_FINISH_DOWNLOAD_MULTIMEDIA";
	public static final String ACTION_REQUIREDATA_MULTIMEDIA = "cn.com.prinofen.logic.MessageLogic.ACTION_REQUIREDATA_MULTIMEDIA";

	public MultimediaLogic(PrinofenService service) {
		super(service);
		mService = service;
		// These are the same five strings that onHandleAction compares against when it dispatches.
		List<String> multimediaActions = new ArrayList<String>();
		multimediaActions.add(ACTION_CREAT_MULTIMEDIA);
		multimediaActions.add(ACTION_SEND_MULTIMEDIA);
		multimediaActions.add(ACTION_SEND_FINISH_MULTIMEDIA);
		multimediaActions.add(ACTION_FINISH_DOWNLOAD_MULTIMEDIA);
		multimediaActions.add(ACTION_REQUIREDATA_MULTIMEDIA);
		mService.registerAction(this, multimediaActions);

		// The login action names are literal strings, matched by identical literals in
		// onHandleAction, and are registered through registerAccountNotify rather than
		// registerAction.
		List<String> actions = new ArrayList<String>();
		actions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		actions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		mService.registerAccountNotify(this, actions);
	}

	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		// Login notifications are checked before the multimedia actions, and the compared actions
		// do not overlap.
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent
						.getAction())) { // 处理登录通知状态
			// A missing status extra yields -1, so only an explicit 200 starts the data fetch.
			int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
			if (200 == statusCode ) {
				doRequireMMData();
				
			}
		}else if (ACTION_CREAT_MULTIMEDIA.equals(action)) {
			doCreatMultimedia();
		}else if (ACTION_SEND_MULTIMEDIA.equals(action)) {
			doSendMultimedia();
		}else if (ACTION_SEND_FINISH_MULTIMEDIA.equals(action)) {
			doSendFinishMultimedia();
		}else if (ACTION_FINISH_DOWNLOAD_MULTIMEDIA.equals(action)) {
			doFinishDownLoadMultimedia();
		}else if (ACTION_REQUIREDATA_MULTIMEDIA.equals(action)) {
			doRequireDataMultimedia();
		}
		
	}
	/**
	 * Differs from doRequireDataMultimedia in taking the sender id from getAppConfigValue(-1) and
	 * in setting no conversation id or package index.
	 */
	private void doRequireMMData(){
		
		MMRequireDataReqArgs args = new MMRequireDataReqArgs();
		args.setCallId("1");
		args.setContentType("1");
		args.setFromUserId(mService.getAppConfigValue(-1));
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMRequireDataRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMRequireDataRspArgs response, int sid) {
					if (hasErrorOccured && response.getStatusCode() == 200) {
						
					}
				}
			});
		mService.sendRequest(request);
	}
	
	/**
	 * Every field is a fixed literal: empty URI, conversation id and epid, zero content length and
	 * zero sender.
	 */
	private void doCreatMultimedia(){
		MMCreateConvReqArgs args = new MMCreateConvReqArgs();
		args.setAdapaterUri("");
		args.setAudioChannel((byte)0);
		args.setAudioType("amr");
		args.setBitRate((short)128);
		args.setCallId("1");
		args.setContentLength(0);
		args.setContentType("1");
		args.setConvId("");
		args.setFromEpid("");
		args.setFromUserId(0);
		args.setSendNotify(true);
		// The recipient list holds exactly one entry, 0.
		List<Integer> toUserIds = new ArrayList<Integer>();
		toUserIds.add(0);
		args.setToUserId(toUserIds);
		args.setVersion(0);
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMCreateConvRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMCreateConvRspArgs response, int sid) {
				if (hasErrorOccured && 200 == response.getStatusCode()) {
					PrinofenLog.log(fTag, "createMul.getStatusCode = "+response.getStatusCode());
				}
					
			}
		});

		mService.sendRequest(request);
	}
	
	/**
	 * Sends an empty byte array as content, labelled as package index 1 of a count of 1.
	 */
	private void doSendMultimedia(){
		MMSendDataReqArgs args = new MMSendDataReqArgs();
		args.setCallId("1");
		args.setContent(new byte[0]);
		args.setContentType("1");
		args.setConvId("1");
		args.setFromUserId(0);
		args.setPkgCount(1);
		args.setPkgIdx(1);
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMSendDataRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMSendDataRspArgs response, int sid) {
				if (hasErrorOccured && 200 == response.getStatusCode()) {
					PrinofenLog.log(fTag, "sendData.getStatusCode = "+response.getStatusCode());
				}
					
			}
		});
		mService.sendRequest(request);
	}
	
	/**
	 * Sends a package count of 1 and a time length of 10, narrowed to short to fit the setter.
	 */
	private void doSendFinishMultimedia(){
		MMSendFinishReqArgs args = new MMSendFinishReqArgs();
		args.setCallId("1");
		args.setContentType("1");
		args.setConvId("1");
		args.setPkgCount(1);
		args.setTimeLength((short)10);
		args.setUserId(0);
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMSendFinishRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMSendFinishRspArgs response, int sid) {
				if (hasErrorOccured && 200 == response.getStatusCode()) {
					PrinofenLog.log(fTag, "sendFinish.getStatusCode = "+response.getStatusCode());
				}
			}
		});
		mService.sendRequest(request);
	}
	
	/**
	 * Conversation id "0" and package index 0 are sent as fixed values.
	 */
	private void doRequireDataMultimedia(){
		MMRequireDataReqArgs args = new MMRequireDataReqArgs();
		args.setCallId("1");
		args.setContentType("1");
		args.setConvId("0");
		args.setFromUserId(0);
		args.setPkgIdx(0);
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMRequireDataRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMRequireDataRspArgs response, int sid) {
				if (hasErrorOccured && 200 == response.getStatusCode()) {
					PrinofenLog.log(fTag, "requireData.getStatusCode = "+response.getStatusCode());
				}
			}
		});

		mService.sendRequest(request);
	}
	
	/**
	 * No setter is called, so the request carries only whatever defaults MMFinishDownloadReqArgs
	 * has.
	 */
	private void doFinishDownLoadMultimedia(){
		MMFinishDownloadReqArgs args = new MMFinishDownloadReqArgs();
		SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<MMFinishDownloadRspArgs>() {
			@Override
			public void onSocketResponse(boolean hasErrorOccured,
					MMFinishDownloadRspArgs response, int sid) {
				if (hasErrorOccured && 200 == response.getStatusCode()) {
					PrinofenLog.log(fTag, "finishDownload.getStatusCode = "+response.getStatusCode());
				}
			}
		});
		mService.sendRequest(request);
	}
	
}
