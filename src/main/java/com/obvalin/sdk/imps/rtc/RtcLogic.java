/*
 * Carries real-time call (RTC) messages between app intents and the MCP socket protocol, in both
 * directions. For outgoing calls, onHandleAction routes an intent by its action to invite, reply
 * or update. Each of these reads a parcelable stored under the intent's action, copies the call
 * id, peer id and SDP, reply code or action into a protocol request, and sends it through
 * BzLogicManager. The caller's Action later receives a ResponseArgs holding a status code. For
 * incoming pushes, registerNotify ties the three RTC command ids to this object, and
 * onHandleNotify hands each McpResponse to a notify method. That method converts the push back to
 * app-side args, strips the appkey suffix from the peer id and sends a local broadcast.
 */
package com.obvalin.sdk.imps.rtc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.bop.rtc.inter.RtcInviteRequestArgs;
import com.obvalin.sdk.imps.bop.rtc.inter.RtcReplyRequestArgs;
import com.obvalin.sdk.imps.bop.rtc.inter.RtcUpdateRequestArgs;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.rtc.CallInfo;
import com.obvalin.sdk.rtc.RtcInviteReqArgs;
import com.obvalin.sdk.rtc.RtcInviteRspArgs;
import com.obvalin.sdk.rtc.RtcReplyReqArgs;
import com.obvalin.sdk.rtc.RtcReplyRspArgs;
import com.obvalin.sdk.rtc.RtcUpdateReqArgs;
import com.obvalin.sdk.rtc.RtcUpdateRspArgs;
import com.obvalin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RtcLogic extends BaseLogic {
	private static final String TAG = "RtcLogic";
	/**
	 * Intent actions this logic claims, handed out by getAction; the constructor fills it with the
	 * three RTC actions.
	 */
	private List<String> actions = new ArrayList<String>();
	// 呼叫
	public static final String ACTION_INVITE = "com.obvalin.logic.RtcLogic.ACTION_INVITE";
	// 响应
	public static final String ACTION_REPLY = "com.obvalin.logic.RtcLogic.ACTION_REPLY";
	// 更新
	public static final String ACTION_UPDATE = "com.obvalin.logic.RtcLogic.ACTION_UPDATE";

	/**
	 * Call status codes published for callers; the response handlers below compare retCode only
	 * against AV_INVITING_OK.
	 */
	public static final int AV_INVITING_TEMPANSWER = 183;// alerting
	public static final int AV_INVITING_OK = 200;// talking
	public static final int AV_REFUSE_INVITING = 603;// 挂断
	public static final int AV_DEVICE_UNABLE = 420;
	public static final int AV_SERVER_TIMEOUT = 504;// 服务器超时
	public static final int AV_INVITE_ERROR = 444;
	public static final int AV_VERSION_UNABLE = 488;

	/**
	 * Taken from the manager and used only to obtain the LocalBroadcastManager for notify
	 * broadcasts.
	 */
	private final Context mContext;
	private BzLogicManager bzLogicManager;

	/**
	 * Keeps the manager for sending socket requests and registers the three RTC actions; list
	 * order does not matter, since onHandleAction dispatches by string comparison.
	 */
	public RtcLogic(BzLogicManager bzLogicManager) {
		this.bzLogicManager = bzLogicManager;
		this.mContext = bzLogicManager.getContext();
		actions = new ArrayList<String>();
		actions.add(ACTION_INVITE);
		actions.add(ACTION_REPLY);
		actions.add(ACTION_UPDATE);
	}

	@Override
	public List<String> getAction() {
		// Returns the field itself, so a caller that edits the list changes which actions this
		// logic claims.
		return actions;
	}

	/**
	 * 发起呼叫
	 * 
	 * @param intent
	 * @param callback
	 */
	private void invite(Intent intent, final Action<?> callback) {
		// 判断自己的logic对intent要处理的请求
		if (intent == null) {
			// A null intent gives status -10 with no network call, and the callback, if given,
			// runs at once on the caller's thread.
			ResponseArgs res = new ResponseArgs();
			res.setStatusCode(-10);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}
		// The args are read under a key equal to the intent's own action, so the sender must put
		// them with putExtra(ACTION_INVITE, args).
		RtcInviteRequestArgs requestArgs = intent.getParcelableExtra(intent
				.getAction());
		if (requestArgs == null) {
			ResponseArgs res = new ResponseArgs();
			// -11 means the intent arrived but carried no args under that key.
			res.setStatusCode(-11);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}

		RtcInviteReqArgs rtcInviteReqArgs = new RtcInviteReqArgs();
		// A new CallInfo is always built; if the app args lack call info, the request goes out
		// with a CallInfo whose fields were never set rather than with null.
		CallInfo callInfo = new CallInfo();
		if (requestArgs.getCallInfo() != null) {
			callInfo
					.setCallId(requestArgs.getCallInfo().getCallId());
			callInfo.setPeerUserId(requestArgs.getCallInfo()
					.getPeerUserId());
		}
		rtcInviteReqArgs.setCallInfo(callInfo);
		rtcInviteReqArgs.setSdp(requestArgs.getSdp());
		// The anonymous OnMcpResponse runs later, when the server answers or the send fails, which
		// is why callback is declared final.
		McpRequest<RtcInviteReqArgs, RtcInviteRspArgs> request = new McpRequest<RtcInviteReqArgs, RtcInviteRspArgs>(
				ClientInfoMap.CMD_RTC_INVITE, rtcInviteReqArgs,
				new OnMcpResponse<RtcInviteRspArgs>() {

					@Override
					public void onMcpResponse(boolean isSuccess,
							RtcInviteRspArgs response, int statusCode) {

						// 打印log信息
						if (LogF.DEBUG) {
							String respInfo = "Search PGroup : ";
							if (isSuccess) {
								respInfo += response.getRetCode()
										+ " statusCode : "
										+ response.getRetCode();
							} else {
								respInfo += statusCode;
							}
							LogF.d(TAG, respInfo);
						}
						// Status rule: when the send succeeded, the server's retCode is passed on,
						// e.g. 200 or 603; when it failed, the transport statusCode is passed on
						// instead.
						ResponseArgs res = new ResponseArgs();
						if (isSuccess && response != null
								&& response.getRetCode() == AV_INVITING_OK) {
							res.setStatusCode(response.getRetCode());
						} else {
							res.setStatusCode(isSuccess ? response.getRetCode()
									: statusCode);
						}
						if (callback != null)
							((Action) callback).run(res);
					}
				});
		// Returns right after handing the request over; the outcome reaches the caller only
		// through the callback.
		bzLogicManager.sendSocketRequest(request);

	}

	/**
	 * 响应呼叫
	 * 
	 * @param intent
	 * @param callback
	 */
	private void reply(Intent intent, final Action<?> callback) {
		// 判断自己的logic对intent要处理的请求
		if (intent == null) {
			ResponseArgs res = new ResponseArgs();
			res.setStatusCode(-10);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}
		RtcReplyRequestArgs requestArgs = intent.getParcelableExtra(intent
				.getAction());
		if (requestArgs == null) {
			ResponseArgs res = new ResponseArgs();
			res.setStatusCode(-11);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}

		RtcReplyReqArgs replyReqArgs = new RtcReplyReqArgs();
		CallInfo callInfo = new CallInfo();

		if (requestArgs.getCallInfo() != null) {
			callInfo
					.setCallId(requestArgs.getCallInfo().getCallId());
			callInfo.setPeerUserId(requestArgs.getCallInfo()
					.getPeerUserId());
		}

		// The app's reply code and SDP are forwarded unchanged alongside the copied call id and
		// peer id.
		replyReqArgs.setReplyCode(requestArgs.getReplycode());
		replyReqArgs.setSdp(requestArgs.getSdp());
		replyReqArgs.setCallInfo(callInfo);
		McpRequest<RtcReplyReqArgs, RtcReplyRspArgs> request = new McpRequest<RtcReplyReqArgs, RtcReplyRspArgs>(
				ClientInfoMap.CMD_RTC_REPLY, replyReqArgs,
				new OnMcpResponse<RtcReplyRspArgs>() {

					@Override
					public void onMcpResponse(boolean isSuccess,
							RtcReplyRspArgs response, int statusCode) {

						// 打印log信息
						if (LogF.DEBUG) {
							String respInfo = "Search PGroup : ";
							if (isSuccess) {
								respInfo += response.getRetCode()
										+ " statusCode : "
										+ response.getRetCode();
							} else {
								respInfo += statusCode;
							}
							LogF.d(TAG, respInfo);
						}
						// Same status rule as in invite: retCode after a successful send,
						// otherwise the transport statusCode.
						ResponseArgs res = new ResponseArgs();
						if (isSuccess && response != null
								&& response.getRetCode() == AV_INVITING_OK) {
							res.setStatusCode(response.getRetCode());
						} else {
							res.setStatusCode(isSuccess ? response.getRetCode()
									: statusCode);
						}
						if (callback != null)
							((Action) callback).run(res);
					}
				});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * 更新呼叫
	 * 
	 * @param intent
	 * @param callback
	 */
	private void update(Intent intent, final Action<?> callback) {
		// 判断自己的logic对intent要处理的请求
		if (intent == null) {
			ResponseArgs res = new ResponseArgs();
			res.setStatusCode(-10);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}
		RtcUpdateRequestArgs requestArgs = intent.getParcelableExtra(intent
				.getAction());
		if (requestArgs == null) {
			ResponseArgs res = new ResponseArgs();
			res.setStatusCode(-11);
			if (callback != null)
				((Action) callback).run(res);
			return;
		}
		RtcUpdateReqArgs updateRequestArgs = new RtcUpdateReqArgs();

		CallInfo callInfo = new CallInfo();
		if (requestArgs.getCallInfo() != null) {
			callInfo
					.setCallId(requestArgs.getCallInfo().getCallId());
			callInfo.setPeerUserId(requestArgs.getCallInfo()
					.getPeerUserId());
		}
		// An update carries only the action and the call info; no SDP is sent.
		updateRequestArgs.setAction(requestArgs.getAction());
		updateRequestArgs.setCallInfo(callInfo);
		McpRequest<RtcUpdateReqArgs, RtcUpdateRspArgs> request = new McpRequest<RtcUpdateReqArgs, RtcUpdateRspArgs>(
				ClientInfoMap.CMD_RTC_UPDATE, updateRequestArgs,
				new OnMcpResponse<RtcUpdateRspArgs>() {

					@Override
					public void onMcpResponse(boolean isSuccess,
							RtcUpdateRspArgs response, int statusCode) {

						// 打印log信息
						if (LogF.DEBUG) {
							String respInfo = "Search PGroup : ";
							if (isSuccess) {
								respInfo += response.getRetCode()
										+ " statusCode : "
										+ response.getRetCode();
							} else {
								respInfo += statusCode;
							}
							LogF.d(TAG, respInfo);
						}
						// Same status rule as in invite and reply.
						ResponseArgs res = new ResponseArgs();
						if (isSuccess && response != null
								&& response.getRetCode() == AV_INVITING_OK) {
							res.setStatusCode(response.getRetCode());
						} else {
							res.setStatusCode(isSuccess ? response.getRetCode()
									: statusCode);
						}
						if (callback != null)
							((Action) callback).run(res);
					}
				});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Registers this object under the same three command ids that onHandleNotify switches on.
	 */
	public void registerNotify(ReceiverLogic rl) {
		// 注册相关通知
		rl.registerAction(ClientInfoMap.CMD_RTC_INVITE, this);
		rl.registerAction(ClientInfoMap.CMD_RTC_REPLY, this);
		rl.registerAction(ClientInfoMap.CMD_RTC_UPDATE, this);
	}

	/**
	 * 邀请收到通知
	 * 
	 * @param response
	 */
	public void rtcInviteNotify(McpResponse response) {
		// Pushes without a decoded entity are dropped and no broadcast goes out.
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		Log.i("dxm", "RtcLogic : enter rtcInviteNotify");
		// The cast depends on the command id; onHandleNotify calls this method only for
		// CMD_RTC_INVITE.
		RtcInviteReqArgs msg = (RtcInviteReqArgs) response.getProtoEntity();
		Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_INVITE_NOTIFY");
		RtcInviteRequestArgs rtcInviteRequestArgs = new RtcInviteRequestArgs();
		rtcInviteRequestArgs.setSdp(msg.getSdp());
		// Peer ids of the form user@appkey lose the suffix: with appkey K, "alice@K" becomes
		// "alice". An id that is exactly "@K", or one without the suffix, is passed on unchanged.
		if (!StringUtils.isNullOrEmpty(msg.getCallInfo().getPeerUserId())) {
			if (msg.getCallInfo().getPeerUserId()
					.contains("@" + Account.getAppkey())
					&& !msg.getCallInfo().getPeerUserId()
							.equals("@" + Account.getAppkey())) {
				rtcInviteRequestArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId()
										.split("@" + Account.getAppkey())[0],
								msg.getCallInfo().getCallId()));
			} else {
				rtcInviteRequestArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId(), msg.getCallInfo()
										.getCallId()));
			}

		} else {
			rtcInviteRequestArgs.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
					msg.getCallInfo().getPeerUserId(), msg.getCallInfo().getCallId()));
		}
		// The extra key equals the broadcast action, matching how invite reads its args under the
		// intent's action.
		intent.putExtra(
				"com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_INVITE_NOTIFY",
				rtcInviteRequestArgs);
		// LocalBroadcastManager delivers only to receivers inside this process.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

	}

	/**
	 * 回复收到通知
	 * 
	 * @param response
	 */
	public void rtcReplyNotify(McpResponse response) {
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		Log.i("dxm", "enter rtcInviteNotify");
		RtcReplyReqArgs msg = (RtcReplyReqArgs) response.getProtoEntity();
		Intent intent = new Intent(
				"com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_REPLY_NOTIFY");
		RtcReplyRequestArgs rtcReplyReqArgs = new RtcReplyRequestArgs();
		rtcReplyReqArgs.setSdp(msg.getSdp());
		// Same appkey-suffix stripping as in rtcInviteNotify.
		if (!StringUtils.isNullOrEmpty(msg.getCallInfo().getPeerUserId())) {
			if (msg.getCallInfo().getPeerUserId()
					.contains("@" + Account.getAppkey())
					&& !msg.getCallInfo().getPeerUserId()
							.equals("@" + Account.getAppkey())) {
				rtcReplyReqArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId()
										.split("@" + Account.getAppkey())[0],
								msg.getCallInfo().getCallId()));
			} else {
				rtcReplyReqArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId(), msg.getCallInfo()
										.getCallId()));
			}

		} else {
			rtcReplyReqArgs.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
					msg.getCallInfo().getPeerUserId(), msg.getCallInfo().getCallId()));
		}
		// The remote reply code is copied so receivers learn how the peer answered.
		rtcReplyReqArgs.setReplycode(msg.getReplyCode());
		intent.putExtra(
				"com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_REPLY_NOTIFY",
				rtcReplyReqArgs);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * 更新收到通知
	 * 
	 * @param response
	 */
	public void rtcUpdateNotify(McpResponse response) {
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		RtcUpdateReqArgs msg = (RtcUpdateReqArgs) response.getProtoEntity();
		Intent intent = new Intent(
				"com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_UPDATE_NOTIFY");
		RtcUpdateRequestArgs rtcUpdateRequestArgs = new RtcUpdateRequestArgs();
		// Update pushes carry the update action instead of SDP.
		rtcUpdateRequestArgs.setAction(msg.getAction());
		// Same appkey-suffix stripping as the other notify methods.
		if (!StringUtils.isNullOrEmpty(msg.getCallInfo().getPeerUserId())) {
			if (msg.getCallInfo().getPeerUserId()
					.contains("@" + Account.getAppkey())
					&& !msg.getCallInfo().getPeerUserId()
							.equals("@" + Account.getAppkey())) {
				rtcUpdateRequestArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId()
										.split("@" + Account.getAppkey())[0],
								msg.getCallInfo().getCallId()));
			} else {
				rtcUpdateRequestArgs
						.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
								msg.getCallInfo().getPeerUserId(), msg.getCallInfo()
										.getCallId()));
			}

		} else {
			rtcUpdateRequestArgs.setCallInfo(new com.obvalin.sdk.imps.bop.rtc.inter.CallInfo(
					msg.getCallInfo().getPeerUserId(), msg.getCallInfo().getCallId()));
		} 
		intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_UPDATE_NOTIFY",
				rtcUpdateRequestArgs);
		// Broadcast locally under BROADCAST_RTC_UPDATE_NOTIFY, with the args stored under the same
		// key.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@Override
	public void onHandleAction(Intent intent, Action<?> callback) {
		// 获取intentAction，根据action来分发消息
		String intentAction = intent.getAction();

		// Actions other than the three constants are ignored and the callback is never run, so a
		// caller waiting on it gets no answer.
		if (intentAction.equals(ACTION_INVITE)) {
			invite(intent, callback);
		} else if (ACTION_REPLY.equals(intentAction)) {
			reply(intent, callback);
		} else if (ACTION_UPDATE.equals(intentAction)) {
			update(intent, callback);
		}
	}

	@Override
	public void onHandleNotify(McpResponse response) {
		// Guards the switch; each notify method repeats the same check for direct callers.
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		switch (response.getCmd()) {

		case ClientInfoMap.CMD_RTC_INVITE:
			rtcInviteNotify(response);
			break;

		case ClientInfoMap.CMD_RTC_REPLY:
			rtcReplyNotify(response);
			break;

		case ClientInfoMap.CMD_RTC_UPDATE:
			rtcUpdateNotify(response);
			break;

		// Commands other than the three registered ones are ignored.
		default:
			break;
		}
	}

}
