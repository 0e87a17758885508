/*
 * Drives the signalling side of an audio/video call: intents routed here by the service are
 * dispatched to methods that build protobuf request or response objects and hand them to the
 * service for sending over the socket connection. The caller path runs invite, then ack or reply,
 * then periodic keep-alives until bye or cancel. The callee path answers server pushes with status
 * 200, echoing the intent's sequence number. Session identity lives in static fields shared by
 * every method, and callSeq is advanced before each outgoing caller request. Results go back to
 * the UI by rebroadcasting an intent with a status or error-string extra.
 */
package cn.com.prinofen.logic;

import cn.com.prinofen.net.NetworkManager2;
import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.SocketClient;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5RspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelRspArgs;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 音视频（视频）
 */
public class AVLogic extends BaseLogic {

	private final String fTag = "AVLogic";

	/**
	 * Session keep-alive period in seconds, passed to keepAliveAlarm as the timer period; the next
	 * line derives the early-send margin from it as 120 * 1000 / 12 = 10000 ms.
	 */
	private final long fTimeDefaultKeepAliveExpiresTime = 2 * 60L; // 120
																	// 默认会话心跳过期时间（单位：秒）
	private final long fTimeAheadSendKeepAlive = fTimeDefaultKeepAliveExpiresTime * 1000 / 12; // 提前发送心跳的时间(单位:豪秒)
	/**
	 * Works out to 120 * 1000 / 2 = 60000 ms and is applied to each keep-alive request through
	 * setTimeout, half of one heartbeat period.
	 */
	private final long fTimeoutKeepAlive = fTimeDefaultKeepAliveExpiresTime * 1000 / 2; // 心跳包等待回应超时时间
																						// （单位：豪秒）
	private Timer mKeepAliveTimer; // 会话心跳定时器

	/**
	 * Task that repeats doCallerKeepAlive; created and cleared together with mKeepAliveTimer.
	 */
	private TimerTask mKeepAliveTimerTask;

	/**
	 * Once set by cancleKeepAliveAlarm, keepAliveAlarm refuses to start a new timer, so a
	 * keep-alive response arriving after bye or cancel cannot restart the heartbeat; only a new
	 * invite or reply clears it.
	 */
	private boolean mKeepAliveCancelled = false; // 会话心跳已结束

	// action
	/**
	 * 音视频(视频)主叫
	 */
	public static final String ACTION_AV_INVITE = "cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE";

	/**
	 * 音视频(视频)被叫
	 */
	public static final String ACTION_AV_REPLY = "cn.com.prinofen.logic.AVLogic.ACTION_REPLY";
	/**
	 * 被叫Ack
	 */
	public static final String ACTION_AV_UAS_ACK = "cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK";
	public static final String ACTION_AV_ACK = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM";
	/**
	 * 终止会话
	 */
	public static final String ACTION_AV_UAC_BYE = "cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE";

	/**
	 * 被叫收到终止会话通知
	 */
	public static final String ACTION_AV_UAS_BYE = "cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE";

	/**
	 * UDP打洞失败
	 */
	public static final String ACTION_AV_UDP_BIND_FAILED = "cn.com.prinofen.logic.AVLogic.ACTION_AV_UDP_BIND_FAILED";

	/**
	 * 视频主叫取消会话
	 */
	public static final String ACTION_AV_CALLER_CANCEL_SESSION = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION";

	/**
	 * 视频被叫取消会话
	 */
	public static final String ACTION_AV_CALLEE_CANCEL_SESSION = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION";

	public static final String ACTION_AV_CALLER_KEEP_ALIVE = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_KEEP_ALIVE";

	public static final String ACTION_AV_CALLEE_KEEP_ALIVE = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE";

	/***
	 * 视频管理的voip层的打点ACTION
	 */
	public static final String ACTION_STAT_AV = "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV";

	/**
	 * 音视频打点
	 */
	public static final String ACTION_STAT_AV_AUDIO = "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO";

	/**
	 * 被叫取消会话通知
	 */
	public static final String ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY = "cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY";

	/**
	 * 音视频操作（或者被叫）结果通知Activity
	 */
	public static final String ACTION_AV_OPT_NOTIFY_ACTIVITY = "cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY";

	public static final String ACTION_AV_BNAVINVITE = "cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE";
	public static final String ACTION_AV_BNAVANSWER = "cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER";

	// extra
	public static final String EXTRA_AV_INVITE_USER = "cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER";

	public static final String EXTRA_AV_CLIENT_TYPE = "cn.com.prinofen.logic.AVLogic.EXTRA_CLIENT_TYPE";

	public static final String EXTRA_AV_CALLID = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_CALLID";

	public static final String EXTRA_AV_MESSAGE_ID = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_MESSAGE_ID";

	public static final String EXTRA_AV_CALLSEQ = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_CALLSEQ";

	public static final String EXTRA_AV_UDP_RELAY_STATUS = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_UDP_RELAY_STATUS";

	public static final String EXTRA_AV_TO_USER_ID = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_TO_USER_ID";

	public static final String EXTRA_AV_FROM_USER_ID = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_FROM_USER_ID";

	public static final String EXTRA_AV_OPT_TYPE = "cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE";

	private final PrinofenService mService;

	public static final String REFUSE_VIDEO = "RefuseVideo";
	public static final String AGREE_VIDEO = "AgreeVideo";

	/** 视频回应中提取的错误码保存 */
	public static final String AVANSWER_STATUSCODE = "AVAnswer_statuscode";

	/** 视频邀请中回应错误码保存 */
	public static final String AVLOGIC_RSP_ERR_STR = "AVLogic_rsp_err_str";

	/**
	 * Reset to true on every new invite and set false when the server responds to a reply.
	 */
	public static  boolean cancelable = true;

	/**
	 * 区分被叫以及主叫 | 主叫 true |被叫false
	 */
	public static boolean isCaller = true;

	/**
	 * Session identity shared by every request builder here: the invite path generates callID and
	 * messageID afresh, the reply path copies them from the intent, and later ack, bye, cancel,
	 * keep-alive and UDP-bind requests reuse whatever is stored.
	 */
	public static int toUserId;
	public static String messageID;
	public static String callID;
	/**
	 * Per-call sequence counter: reset to 0 on invite so the invite itself goes out as 1, then
	 * incremented for every further caller request, e.g. invite 1, ack 2, first keep-alive 3.
	 */
	public static int callSeq = 0;

	// video端请求属性
	public static final String AVINVITE_FROMUSERID = "AVInvite_fromUserId";
	public static final String AVINVITE_TOUSERID = "AVInvite_toUserId";
	public static final String AVINVITE_MESSAGEID = "AVInvite_messageId";
	public static final String AVINVITE_CALLID = "AVInvite_callId";
	public static final String AVINVITE_CALLSEQ = "AVInvite_callSeq";

	// 返回错误码
	public static final int AV_INVITING_OK = 200; // 正常
	public static final int AV_INVITING_TEMPANSWER = 183;
	public static final int AV_INVITING_TEMPANSWER_TEMP = 180;
	public static final int AV_REFUSE_INVITING = 603;// 拒绝
	public static final int AV_SERVER_TIMEOUT = 504;
	public static final int AV_VERSION_UNABLE = 488;
	public static final int AV_DEVICE_UNABLE = 420;
	/**
	 * When a reply carries this status, doAVReply takes the session from the temp fields instead
	 * of from the intent.
	 */
	public static final int AV_INVITE_ERROR = 444;

	public static final int SC_400 = 400;
	public static final int SC_401 = 401;
	public static final int SC_402 = 402;
	public static final int SC_404 = 404;
	public static final int SC_500 = 500;

	public static final int SC_511 = 511;

	public static final int SC_512 = 512;
	public static final int SC_513 = 513;
	public static final int SC_514 = 514;
	public static final int SC_515 = 515;
	public static final int SC_516 = 516;
	public static final int SC_517 = 517;
	public static final int SC_522 = 522;
	public static final int SC_523 = 523;

	/**
	 * Fallback session values read only by doAVReply when its status code is AV_INVITE_ERROR;
	 * nothing in this class assigns them.
	 */
	public static String tempCallID;
	public static String tempMessageID;
	public static int tempToUserId = 0;
	public static int tempCallSeq = 0;

	public static boolean isWriteTip = false;

	/**
	 * Registers this logic for the actions it dispatches in onHandleAction, so the service routes
	 * those intents here; an action must stay in this list for its branch to be reached.
	 */
	public AVLogic(PrinofenService service) {
		super(service);
		mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_AV_ACK);
		actions.add(ACTION_AV_UAC_BYE);
		actions.add(ACTION_AV_UAS_BYE);
		actions.add(ACTION_AV_UDP_BIND_FAILED);
		actions.add(ACTION_AV_INVITE);
		actions.add(ACTION_AV_REPLY);
		actions.add(ACTION_AV_CALLER_CANCEL_SESSION);
		actions.add(ACTION_AV_CALLEE_CANCEL_SESSION);
		actions.add(ACTION_AV_CALLER_KEEP_ALIVE);
		actions.add(ACTION_AV_CALLEE_KEEP_ALIVE);
		mService.registerAction(this, actions);
	}

	/**
	 * Synchronized on this logic, the same lock held by doCallerKeepAlive and the timer helpers,
	 * so the timer thread cannot change callSeq or the session fields midway through a dispatch.
	 */
	@Override
	public synchronized void onHandleAction(final Intent intent) {
		String action = intent.getAction();
		// A new outgoing call: fresh UUIDs, target taken from AVINVITE_TOUSERID (-1 when absent)
		// and callSeq reset before doAVInvite increments it; clearing mKeepAliveCancelled lets
		// this call's heartbeat start even if the previous call was cancelled.
		if (ACTION_AV_INVITE.equals(action)) {
			cancelable = true;
			isCaller = true;
			callID = UUID.randomUUID().toString();
			messageID = UUID.randomUUID().toString();
			toUserId = intent.getIntExtra(AVINVITE_TOUSERID, -1);
			callSeq = 0;
			mKeepAliveCancelled = false;
			doAVInvite(intent);
		} else if (ACTION_AV_REPLY.equals(action)) {
			// Answering an incoming call also clears the cancelled flag so the heartbeat can start
			// once the reply succeeds.
			mKeepAliveCancelled = false;
			doAVReply(intent);
		} else if (ACTION_AV_ACK.equals(action)) {
			doAVAck(intent);
		} else if (ACTION_AV_UAC_BYE.equals(action)) {
			doUACAVBye(intent);
		} else if (ACTION_AV_UAS_BYE.equals(action)) {
			doUASAVBye(intent);
		} else if (ACTION_AV_CALLER_CANCEL_SESSION.equals(action)) {
			// Uses the stored toUserId of the current session, not a value from the intent.
			doCallerCancelSession(toUserId);
		} else if (ACTION_AV_CALLEE_CANCEL_SESSION.equals(action)) {
			// The callee-side handlers take the server's sequence from the seq extra, defaulting
			// to -1, and send it back with their response.
			doCalleeCancelSession(intent
					.getIntExtra("seq", -1));
		} else if (ACTION_AV_CALLEE_KEEP_ALIVE.equals(action)) {
			doCalleeKeepAlive(intent.getIntExtra(
					"seq", -1));
		} else if (ACTION_AV_UDP_BIND_FAILED.equals(action)) {
			doUACAVUdpBindFailed(intent);
		}
	}

	/** 发起videoInvite请求 */
	private void doAVInvite(final Intent intent) {
		// First increment after the reset in onHandleAction, so an invite carries callSeq 1.
		callSeq++;
		String sdpBody = intent.getStringExtra("sdpBody");

		AVInviteV5ReqArgs args = new AVInviteV5ReqArgs();
		args.setCallID(callID);
		args.setCallSeq(callSeq);
		args.setMessageID(messageID);
		args.setResourceOption(args.getResourceOption());
		args.setToUserId(toUserId);
		args.setSdpBody(sdpBody);

		// The listener rebroadcasts the same invite intent, now carrying the readable text for the
		// status code under AVLOGIC_RSP_ERR_STR; failed or empty responses produce no broadcast.
		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<AVInviteV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							AVInviteV5RspArgs data, int sequence) {
						if (result && data != null) {
							int statusCode = data.getStatusCode();
							PrinofenLog.log(fTag, "会话邀请响应:statusCode="
									+ statusCode);

							String msg = AVInviteV5RspArgs
									.getAVInviteV5RspErrStr(statusCode);
							intent.putExtra(AVLOGIC_RSP_ERR_STR, msg);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(request);
		PrinofenLog.log(fTag, "发起会话邀请！");
	}

	/** 发起voiceReply请求 */
	private void doAVReply(final Intent intent) {
		String sdpBody = intent.getStringExtra("sdpBody");

		AVReplyV5ReqArgs args = new AVReplyV5ReqArgs();
		// The answer code supplied with the intent, -1 when absent; it decides both where the
		// session comes from and whether a heartbeat starts after the response.
		final int statusCode = intent.getIntExtra(AVANSWER_STATUSCODE, -1);
		// A 444 answer reuses the temp session fields and leaves callID, callSeq and toUserId
		// untouched; any other code adopts the intent's callID, callSeq, toUserID and messageID as
		// the current session.
		if (statusCode == AVLogic.AV_INVITE_ERROR) {
			args.setCallID(tempCallID);
			args.setCallSeq(tempCallSeq);
			args.setFromUserId(tempToUserId);
		} else {
			callID = intent.getStringExtra("callID");
			callSeq = intent.getIntExtra("callSeq", 0);
			toUserId = intent.getIntExtra("toUserID", 0);
			messageID = intent.getStringExtra("messageID");
			args.setCallID(callID);
			args.setCallSeq(callSeq);
			args.setFromUserId(toUserId);
		}
		args.setSdpBody(sdpBody);
		args.setStatusCode(statusCode);

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<AVReplyV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							AVReplyV5RspArgs data, int sequence) {
						if (result && data != null) {
							PrinofenLog.log(fTag, "会话应答响应:statusCode="+ data.getStatusCode());

							// Tests the code this side sent, not the server's response code:
							// answering with 200 starts the caller heartbeat, whose first beat
							// uses the intent's callSeq plus one.
							if (statusCode == AVLogic.AV_INVITING_OK) {
								doCallerKeepAlive(toUserId);
							}
							cancelable = false;

							int rspStatusCode = data.getStatusCode();
							String msg = AVInviteV5RspArgs.getAVInviteV5RspErrStr(rspStatusCode);
							intent.putExtra(AVLOGIC_RSP_ERR_STR, msg);
							// The server's code is attached both as text and as the raw statusCode
							// extra.
							intent.putExtra("statusCode", rspStatusCode);
							mService.sendBroadcast(intent);
						}

					}
				});
		mService.sendRequest(request);
		PrinofenLog.log(fTag, "发起会话应答" + statusCode);
	}

	/** 通知UDP信息绑定失败 */
	private void doUACAVUdpBindFailed(final Intent intent) {
		UACAVUdpBindReqArgs args = new UACAVUdpBindReqArgs();
		args.setCallID(callID);
		// Reports the relay status "Failed" for the current session using the next callSeq.
		args.setCallSeq(++callSeq);
		args.setToUserId(toUserId);
		args.setMessageID(messageID);
		args.setUdpRelayStatus("Failed");

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<UACAVUdpBindRspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							UACAVUdpBindRspArgs data, int sequence) {
						if (result && data != null) {
							int statusCode = data.getStatusCode();
							switch (statusCode) {
							default:
								break;
							}
						}

					}
				});
		mService.sendRequest(request);
	}

	/** 发起AVAck请求 */
	private void doAVAck(final Intent intent) {

		AVAckV5ReqArgs args = new AVAckV5ReqArgs();
		args.setCallID(callID);
		// Pre-increment keeps the ack after the invite in sequence, e.g. invite 1 then ack 2.
		args.setCallSeq(++callSeq);
		args.setMessageID(messageID);
		args.setToUserId(toUserId);

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<AVAckV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							AVAckV5RspArgs data, int sequence) {
						// A 200 starts the caller heartbeat; any other code goes back to the UI on
						// the original ack intent via sendNotify.
						if (result) {
							int statusCode = data.getStatusCode();

							switch (statusCode) {
							case AVLogic.AV_INVITING_OK:
								doCallerKeepAlive(toUserId);
								break;

							default:
								sendNotify(intent, statusCode);
								break;
							}

						}

					}
				});
		mService.sendRequest(request);
	}

	/** 结束音视频会话UACAVBye */
	private void doUACAVBye(final Intent intent) {
		UACAVByeReqArgs args = new UACAVByeReqArgs();
		args.setCallID(callID);
		// Bye takes the next sequence number like the other caller requests.
		args.setCallSeq(++callSeq);
		args.setMessageID(messageID);
		args.setToUserId(toUserId);

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<UACAVByeRspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							UACAVByeRspArgs data, int sequence) {
						if (result) {
							int statusCode = data.getStatusCode();
							PrinofenLog.log(fTag, "终止音视频通话响应：statusCode=!"
									+ statusCode);
							sendNotify(intent, statusCode);
						}
					}
				});
		mService.sendRequest(request);
		PrinofenLog.log(fTag, "终止音视频通话!");
		// Cancelled right after the request is handed to the service, without waiting for the
		// response, so no further keep-alive follows the bye even if its response never arrives.
		cancleKeepAliveAlarm();// 结束通话，取消心跳更新
	}

	/** 结束音视频会话UASAvBye */
	private void doUASAVBye(final Intent intent) {
		// Callee-side bye: rather than a new request, a 200 response to the server's bye push is
		// sent against the seq the intent carries, with a null listener so nothing is reported
		// back.
		UASAVByeRspArgs args = new UASAVByeRspArgs();
		args.setStatusCode(AVLogic.AV_INVITING_OK);

		int mSequence = intent.getIntExtra("seq", -1);

		SocketRequest request = new SocketRequest<>(args, null);
		mService.sendRequestWithConnect(request, true,
				ClientInfoMap.CMD_UAS_AV_BYE, mSequence);
		cancleKeepAliveAlarm();// 结束通话，取消心跳更新
	}

	/** 视频主叫取消会话 */
	private void doCallerCancelSession(final int toUserId) {
		UACAVCancelReqArgs args = new UACAVCancelReqArgs();
		callSeq++;
		args.setCallID(callID);
		args.setCallSeq(callSeq);
		args.setMessageID(messageID);
		args.setToUserId(toUserId);

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<UACAVCancelRspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							UACAVCancelRspArgs data, int sequence) {
						if (result && data != null) {
							int statusCode = data.getStatusCode();
							// The broadcast is a new intent, not the triggering one, and puts the
							// raw int code under AVLOGIC_RSP_ERR_STR, so readers must fetch it as
							// an int here.
							Intent intent = new Intent();
							intent.setAction(ACTION_AV_CALLER_CANCEL_SESSION);
							intent.putExtra(AVLOGIC_RSP_ERR_STR, statusCode);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(request);
		cancleKeepAliveAlarm();// 结束通话，取消心跳更新
	}

	/** 视频被叫取消会话 */
	private void doCalleeCancelSession(int mSequence) {
		// Acknowledges the server's cancel push with 200 against its sequence and stops the
		// heartbeat.
		UASAVCancelRspArgs args = new UASAVCancelRspArgs();
		args.setStatusCode(AVLogic.AV_INVITING_OK);

		SocketRequest request = new SocketRequest<>(args,
				null);
		mService.sendRequestWithConnect(request, true,
				ClientInfoMap.CMD_BN_AV_CANCEL_SESSION, mSequence);
		cancleKeepAliveAlarm();// 结束通话，取消心跳更新
	}

	/** 视频主叫向被叫发送会话心跳UAC通知 */
	private synchronized void doCallerKeepAlive(final int toUserId) {
		// Each beat consumes a new callSeq, so a long call keeps advancing the counter by one
		// every 120 s period.
		UACAVKeepaliveReqArgs args = new UACAVKeepaliveReqArgs();
		callSeq++;
		args.setCallID(callID);
		args.setCallSeq(callSeq);
		args.setMessageID(messageID);
		args.setToUserId(toUserId);

		SocketRequest request = new SocketRequest<>(args,
				new NetworkManager2.SocketResponseListener<UACAVCancelRspArgs>() {
					@Override
					public void onSocketResponse(boolean result,
							UACAVCancelRspArgs data, int sequence) {
						// Only a successful response arms the timer; keepAliveAlarm ignores later
						// calls while a timer exists, so repeated responses do not stack timers.
						if (result && data != null) {
							keepAliveAlarm(fTimeDefaultKeepAliveExpiresTime,
									toUserId); // 添加定时器
							PrinofenLog.log(fTag, "发送会话心跳响应:statusCode="
									+ data.getStatusCode());
						}
					}
				});
		request.setTimeout(fTimeoutKeepAlive); // 心跳请求等待有效期
		mService.sendRequest(request);
		PrinofenLog.log(fTag, "发送会话心跳！");
	}

	/** 对被叫方心跳包通知进行回应 */
	private void doCalleeKeepAlive(int mSequence) {
		// Answers each heartbeat push at once with a 200 against the push's sequence, without
		// touching the session fields or timer.
		UASAVCancelRspArgs args = new UASAVCancelRspArgs();
		args.setStatusCode(AVLogic.AV_INVITING_OK);

		SocketRequest request = new SocketRequest<>(args,
				null);
		mService.sendRequestWithConnect(request, true,
				ClientInfoMap.CMD_BN_AV_KEEP_ALIVE, mSequence);

		PrinofenLog.log(fTag, "收到会话心跳通知后直接回应答码200");
	}

	/**
	 * 会话心跳定时发送
	 * 
	 * @param intervalTimeSeconds
	 *            周期时间(单位 : 秒)
	 * @param toUserId
	 *            心跳发送对象
	 */
	private synchronized void keepAliveAlarm(long intervalTimeSeconds, final int toUserId) {
		// Worked timing with the 120 s period: first beat at 120000 - 10000 = 110000 ms, then
		// every 120000 ms, so the first heartbeat goes out 10 s before the 120 s expiry.
		if (mKeepAliveTimer == null && !mKeepAliveCancelled) {
			// A java.util.Timer runs its tasks on one background thread and cannot be reused after
			// cancel(), which is why cancellation nulls the field and a fresh Timer is built here.
			mKeepAliveTimer = new Timer();
			mKeepAliveTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, not the thread that handles intents, so
					// callSeq and the other static session fields are touched from both, under this
					// logic's lock.
					doCallerKeepAlive(toUserId); // 发送下一次会话心跳
				}
			};
			// 第一次发送提前一点(fTimeAheadSendKeepAlive)
			mKeepAliveTimer.schedule(mKeepAliveTimerTask, intervalTimeSeconds * 1000 - fTimeAheadSendKeepAlive, intervalTimeSeconds * 1000);
		}
	}

	/** 取消定时 */
	private synchronized void cancleKeepAliveAlarm() {
		// Set before the null check so a cancel that arrives before the first keep-alive response
		// still stops the timer from starting later.
		mKeepAliveCancelled = true;
		if (mKeepAliveTimer != null) {
			mKeepAliveTimer.cancel();
			mKeepAliveTimer = null;
			mKeepAliveTimerTask = null;
			PrinofenLog.log(fTag, "视频会话心跳结束！");
		}
	}

	@Override
	public void destroy() {
		// Stops the heartbeat when the logic is torn down, so the timer thread does not keep
		// sending for a finished session.
		super.destroy();
		cancleKeepAliveAlarm();
	}

	/**
	 * Broadcasts the given intent with the status code added under the BaseLogic-prefixed status
	 * key; used for ack failures and bye responses.
	 */
	public void sendNotify(Intent intent, int statusCode) {
		intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
		mService.sendBroadcast(intent);
	}

}
