/*
 * Coordinates call setup as a process-wide singleton, keeping shared data in SdpData and reporting
 * progress as Handler messages. initConnect must run first: it creates the UdpRelayManager with
 * mListener and picks the relay server from configuration. Other methods then use mComm without
 * checking it. The caller arms a 62 s timeout in startInvite and starts its relay in recvie200OK.
 * The callee arms a 124 s timeout and starts its relay in send183Response. Relay results come back
 * through mListener, which posts 200 OK, ACK or failure events, and handleSuccessStartTrans posts
 * EVENT_START_TRANSPORT at most once. resetConnect returns every flag to its idle value for the
 * next call.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.Account2;
import cn.com.prinofen.text.NetUtil;
import cn.com.prinofen.nat.UdpRelayManager;
import cn.com.prinofen.transfer2.TransferConnect;
import cn.com.prinofen.nat.CandidateList;
import cn.com.prinofen.nat.CandidateGroups;
import cn.com.prinofen.nat.Candidate;
import cn.com.prinofen.util.IPEndPoint;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.avlib.SdpData;

public class AVControlLogic {
	/**
	 * Created on the first getInstance call; the context argument plays no part, and every caller
	 * gets the same object.
	 */
	private static AVControlLogic instance;
	/**
	 * Static and set once by initConnect, so every instance shares one relay manager bound to
	 * mListener.
	 */
	private static UdpRelayManager mComm;
	/**
	 * Set to 1 by startAVSession and to 0 by resetConnect; while it is 0, onUDPRelayCommResult
	 * ignores relay results.
	 */
	public static int CONFLICTMEDIAINVATE = 0;

	/**
	 * Negative codes are posted through finishCurrentActivity to end the activity; the positive
	 * codes below are call-flow steps.
	 */
	public static final int EVENT_UDP_BIND_FAIL = -1;
	public static final int EVENT_CALL_TIME_OUT = -2;

	public static final int EVENT_START_TRANSPORT = 1;
	public static final int EVENT_GET_ADDRESS_RESULT = 2;
	public static final int EVENT_INVITING_AGREE = 3;
	public static final int EVENT_START_AUDIO_TRANSPORT = 4;
	public static final int EVENT_GET_ADDRESS_AUDIO_RESULT = 5;
	public static final int EVENT_GET_ADDRESS_VIDEO_RESULT = 6;
	public static final int EVENT_INVITING_AUDIO_AGREE = 7;
	public static final int EVENT_FINISH_VIDEO_ACTIVITY = 8;
	public static final int EVENT_FINISH_AUDIO_ACTIVITY = 9;
	public static final int EVENT_RECEIVE_INVITE_183 = 10;
	public static final int EVENT_SEND_200OK = 11;
	public static final int EVENT_SEND_ACK = 12;
	public static final int EVENT_CANCEL_REQ = 13;
	public static final int EVENT_COLSE_REQ = 14;
	public static final int EVENT_CREATE_CHANNEL_FAIL = 15;

	// 是否主叫
	private boolean mIsCaller = false;
	// caller是否连接服务器成功
	private boolean mIsUserCommSuccessed = false;
	// callee是否连接服务器成功
	private boolean mIsPeerCommSuccessed = false;
	private boolean mHas200OKSended = false;
	/**
	 * Last isRelease from onReleaseResult; it lets a callee, who is not the caller, pass the guard
	 * in handleSuccessStartTrans.
	 */
	private boolean mReleaseResult = false;

	/**
	 * At most one pending timeout; recvie200OK, cancelCalleeTimer and resetConnect cancel it and
	 * set it to null.
	 */
	private Timer overTime = null;
	/**
	 * Makes EVENT_START_TRANSPORT go out at most once per call, until resetConnect clears it.
	 */
	private boolean isAlreadyStartTrans = false;
	private String mTargetUri = "";
	private Handler mHandler = null;

	public void setmIsCaller(boolean mIsCaller) {
		this.mIsCaller = mIsCaller;
	}

	private AVControlLogic() {

	}

	public static AVControlLogic getInstance(Context context) {
		if (instance == null) {
			instance = new AVControlLogic();
		}
		return instance;
	}

	public boolean isCaller() {
		return mIsCaller;
	}

	public void setHandler(Handler handler) {
		// Writes through the static instance, so getInstance must have run before this is called.
		instance.mHandler = handler;
	}

	/**
	 * Cancels the timeout first, so the timer task cannot end a call that has just been answered.
	 * It then parses the peer SDP and marks the peer as connected. Only the caller starts its
	 * relay here, and it passes the session key that the callee's send183Response call leaves as
	 * null.
	 */
	public void recvie200OK(String sdp) {
		if (overTime != null) {
			overTime.cancel();
			overTime = null;
		}
		SdpData.getInstance().parseMediaSdpData(sdp, true);
		mIsPeerCommSuccessed = true;
		if (mIsCaller == true) {
			mComm.startUdpRelay2(SdpData.getInstance().getUserSid(),
					SdpData.getInstance().getPeerUserId(), SdpData
							.getInstance().getUserStunPassword(),
					SdpData.getInstance().getSessionKey(), SdpData
							.getInstance().getUserRelayServerAddr());
		}
	}

	public void cancelCalleeTimer() {
		// 被叫方的等待接收到invite就可以消除，取消定时器
		if (overTime != null) {
			overTime.cancel();
			overTime = null;
		}
	}

	/**
	 * Uses the stored local address's port when there is one; otherwise it asks NetUtil for a free
	 * port. stopConnection passes the result to stopAll2.
	 */
	private int getLocalPort() {
		if (SdpData.getInstance().getUserLocalAddr() != null)
			return SdpData.getInstance().getUserLocalAddr().getPort();
		else
			return NetUtil.findFreePort();
	}

	/**
	 * Setting CONFLICTMEDIAINVATE to 1 lets relay results be processed from now on.
	 */
	public void startAVSession(String targetUri, boolean hasVideo) {
		// 设置状态为呼叫中
		SdpData.getInstance().setLiving(true);
		mTargetUri = targetUri;
		SdpData.getInstance().setIncludeVideo(hasVideo);
		SdpData.getInstance().setPeerUri(mTargetUri);
		CONFLICTMEDIAINVATE = 1;
	}

	public void refuseAVInvite() {
		stopConnection();
	}

	// 发送请求、被叫回复183本地终端收发媒体数据流程
	public void handleSuccessStartTrans() {
		// Passes for the caller, or for a callee once the relay reports a release. The message
		// object holds four strings: comm host, comm port, relay host and relay port. For example,
		// port 5000 is sent as "5000". Both addresses must already be in SdpData. The video and
		// audio branches post the same message.
		if ((mIsCaller || mReleaseResult) && !isAlreadyStartTrans) {
			isAlreadyStartTrans = true;
			final IPEndPoint ipendpoint = SdpData.getInstance()
					.getUserCommAddr();
			final IPEndPoint ipRelayServer = SdpData.getInstance()
					.getUserRelayServerAddr();
			if (SdpData.getInstance().isIncludeVideo()) {
				if (mHandler != null) {
					Message message = new Message();
					message.what = EVENT_START_TRANSPORT;

					message.obj = new Object[] {
							ipendpoint.getAddress().getHostAddress(),
							String.valueOf(ipendpoint.getPort()),
							ipRelayServer.getAddress().getHostAddress(),
							String.valueOf(ipRelayServer.getPort()) };
					mHandler.sendMessage(message);
				}
			} else {
				if (mHandler != null) {
					Message message = new Message();
					message.what = EVENT_START_TRANSPORT;

					message.obj = new Object[] {
							ipendpoint.getAddress().getHostAddress(),
							String.valueOf(ipendpoint.getPort()),
							ipRelayServer.getAddress().getHostAddress(),
							String.valueOf(ipRelayServer.getPort()) };
					mHandler.sendMessage(message);
				}
			}
		}
	}

	public void stopConnection() {
		if (mComm != null) {
			mComm.stopAll2(getLocalPort());
		}
	}

	public void resetConnect() {
		// Clears the flag before anything else, so a relay callback that arrives during teardown
		// is ignored.
		CONFLICTMEDIAINVATE = 0;
		if (overTime != null) {
			overTime.cancel();
			overTime = null;
		}
		stopConnection();
		mIsCaller = false;
		isAlreadyStartTrans = false;
		mIsPeerCommSuccessed = false;
		mIsUserCommSuccessed = false;
		mHas200OKSended = false;
		SdpData.getInstance().setAcceptInvite(false);
		SdpData.getInstance().setPeerNatProt(0);
		SdpData.getInstance().setPeerLocalPort(0);
		SdpData.getInstance().setNeedNotifyFSShowDialog(false);
		SdpData.getInstance().setSessionKey(null);
	}

	/**
	 * Posts EVENT_CREATE_CHANNEL_FAIL (15), not EVENT_UDP_BIND_FAIL.
	 */
	private void sendUDPBindFail() {
		Message message = new Message();
		message.what = EVENT_CREATE_CHANNEL_FAIL;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Callee side: after 124000 ms (124 s), if no peer SDP has arrived, it posts
	 * EVENT_CALL_TIME_OUT. The relay starts with a null session key.
	 */
	public void send183Response() {
		if (!mIsCaller) {
			overTime = new Timer();
			overTime.schedule(new TimerTask() {
				@Override
				public void run() {
					// 在接收到caller发来的sdp之前
					if (!mIsPeerCommSuccessed == true) {
						finishCurrentActivity(EVENT_CALL_TIME_OUT);
						return;
					}
				}
			}, 124000);
		}
		mComm.startUdpRelay2(SdpData.getInstance().getUserSid(), SdpData
				.getInstance().getPeerUserId(), SdpData.getInstance()
				.getUserStunPassword(), null, SdpData.getInstance()
				.getUserRelayServerAddr());
	}

	/**
	 * The caller waits 62000 ms (62 s) for the peer before timing out; a fresh handshake key is
	 * generated for either role.
	 */
	public void startInvite() {
		if (mIsCaller) {
			overTime = new Timer();
			overTime.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!mIsPeerCommSuccessed) {
						finishCurrentActivity(EVENT_CALL_TIME_OUT);
						return;
					}
				}
			}, 62000);
		}
		// 生成handshakekey
		SdpData.getInstance().setHandshakekey(NetUtil.randomUuid());
	}

	/**
	 * The event is dropped when no handler is set.
	 */
	public void finishCurrentActivity(int event) {
		Message message = new Message();
		message.what = event;
		if (mHandler != null)
			mHandler.sendMessage(message);
	}

	/**
	 * Sends a cancel only when the caller hangs up before the peer has answered; every other case,
	 * including any callee hang-up, sends a close request.
	 */
	public void finishAVSession() {
		// 0——终端点击挂断，未应答终端。
		if (mIsCaller && !mIsPeerCommSuccessed) {
			Message message = new Message();
			message.what = EVENT_CANCEL_REQ;
			if (mHandler != null)
				mHandler.sendMessage(message);
		}
		else if (mIsCaller && mIsPeerCommSuccessed) {
			Message message = new Message();
			message.what = EVENT_COLSE_REQ;
			if (mHandler != null)
				mHandler.sendMessage(message);

		} else {
			Message message = new Message();
			message.what = EVENT_COLSE_REQ;
			if (mHandler != null)
				mHandler.sendMessage(message);
		}
	}

	public void stopAVMessageTip() {
		SdpData.getInstance().setLiving(false);
	}

	/**
	 * Relay callbacks that update the shared flags and SdpData, then post events to mHandler.
	 */
	private final UdpRelayManager.Listener2 mListener = new UdpRelayManager.Listener2() {
		@Override
		public void onReleaseResult(boolean hasError, boolean isRelease) {
			// Stores isRelease even when hasError is true; transport starts only when there is no
			// error and a release happened.
			mReleaseResult = isRelease;
			if (!hasError && isRelease)
				handleSuccessStartTrans();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onUDPRelayCommResult(boolean isSucessed,
				String peerSessionkey, IPEndPoint ipEndPoint) {
			if (CONFLICTMEDIAINVATE != 0) {
				if (isSucessed) {
					// On success, the local address becomes the comm address, and the peer session
					// key and the relay endpoint from the callback are stored.
					SdpData.getInstance().setUserCommAddr(
							SdpData.getInstance().getUserLocalAddr());
					SdpData.getInstance().setSessionKey(peerSessionkey);
					SdpData.getInstance().setUserRelayServerAddr(ipEndPoint);

					// recvie200OK marks the peer as connected before it starts the caller's relay,
					// so this branch normally sends ACK and starts transport.
					if (mIsCaller) {
						mIsUserCommSuccessed = true;
						if (mIsPeerCommSuccessed) {
							if (mHandler != null) {
								Message message = new Message();
								message.what = EVENT_SEND_ACK;
								mHandler.sendMessage(message);
							}
							handleSuccessStartTrans();
						}
					} else {
						// The callee only posts 200 OK here; its transport start waits for
						// onReleaseResult.
						mHas200OKSended = true;
						if (mHandler != null) {
							Message message = new Message();
							message.what = EVENT_SEND_200OK;
							mHandler.sendMessage(message);
						}
					}
				} else {
					// Failure posts two events in order: 15 through sendUDPBindFail, then -1 to
					// end the activity.
					mIsUserCommSuccessed = false;
					sendUDPBindFail();
					finishCurrentActivity(EVENT_UDP_BIND_FAIL);
					return;
				}
			}

		}

		public void onGetRelaySessionKeyResult(TransferConnect.ConnectionType connectType,
				String sessionkey) {
		}
	};

	public void initConnect(Context context) {
		if (mComm == null) {
			mComm = UdpRelayManager.getInstance(mListener);
		}
		// Reads the "multiple-turn" setting for the logged-in account and moves "CMC" groups to
		// the front before taking the first group.
		CandidateGroups groups = CandidateGroups.parse(ConfigReader.getString(context,
				Account2.getLoginName(), "multiple-turn", ""));
		groups.moveAllToFront("CMC");
		CandidateList list = groups.getFirstGroup();
		if (list != null) {
			// The relay address is the first candidate's label and its first port; for example,
			// ports [3478] give port 3478. With no group, no address is set and initLocalAddr is
			// skipped.
			String host = list.getCandidates().get(0).getLabel();
			int port = list.getCandidates().get(0).getPorts().get(0);
			SdpData.getInstance().setUserRelayServerAddr(
					new IPEndPoint(host, port));
			mComm.initLocalAddr();
		}
	}
}
