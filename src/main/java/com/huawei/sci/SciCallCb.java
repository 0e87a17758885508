/*
 * Forwards call events, each arriving through a static method, to a single registered Callback and
 * returns the callback's int result, or 1 when no callback is registered. setCallback installs or
 * clears that listener. It lives in one static field shared by every forwarder, so only the latest
 * registration hears events. resetSpk stands apart: it picks a speaker position from SciMedia and
 * SciCall state and applies it.
 */
package com.huawei.sci;

@SuppressWarnings("unused")
public class SciCallCb {

	/**
	 * Network quality levels; callCbNetQty does not check qty against them before passing it on.
	 */
	public static final int NET_QTY_GOOD = 0;
	public static final int NET_QTY_NORMAL = 1;
	public static final int NET_QTY_BAD = 2;

	static Callback mCallback = null;
	/**
	 * Listener contract; each method returns an int that the matching static forwarder hands back
	 * as its own result.
	 */
	public interface Callback {
    public int sciCallCbHoldResult(long callId, long cookie, long holdType);

    public int sciCallCbUnHoldResult(long callId, long cookie, long holdType);

		public int sciCallCbAlerting(long callId, long cookie, boolean isVideo,
				boolean isConf);
		public int sciCallCbTalking(long callId, long cookie, boolean isVideo,
			boolean isConf);
		/**
		 * Unlike the other events, the incoming notice carries no cookie, only the call id, the
		 * media flags and the peer's number, name and uri.
		 */
		public int sciCallCbIncoming(long callId,
										boolean isVideo,
										boolean isShare, boolean isConf,
										String number,
										String name,
										String uri);
		public int sciCallCbForwarded(long callId, long cookie);
		public int sciCallCbTermed(long callId, long cookie, long reason, long startTime, long connTime);
		public int sciCallCbVideoStarted(long callId, long cookie);
		public int sciCallCbVideoAddReq(long callId, long cookie);
		public int sciCallCbVideoArrived(long callId, long cookie);
		public int sciCallCbVideoAdded(long callId, long cookie);
		public int sciCallCbVideoRejected(long callId, long cookie);
		public int sciCallCbVideoRemoved(long callId, long cookie);
		public int sciCallCbConfEnter(long callId, long confid);
		public int sciCallCbHeld(long callId, long cookie);
		public int sciCallCbUnHeld(long callId, long confid);
		public int sciCallCbCameraSwitched(long callId, long cookie);
		public int sciCallCbNetQty(long callId, long cookie, long qty);

	}


	public static int callCbIncoming(long callId, boolean isVideo, boolean isShare, boolean isConf,
										String number,
										String name,
										String uri) {
		if (null != mCallback) {
			return mCallback.sciCallCbIncoming(callId, isVideo, isShare, isConf, number, name, uri);
		}
		// 1 is the result whenever no Callback is set, and the event goes nowhere.
		return 1;
	}
	
  /**
   * Chooses and applies a speaker position for callId, starting from 2. If the speaker is now at
   * 2, audio and conference calls take the audio default and video calls the video default, while
   * any other type stays at 2. Otherwise the current position is kept, unless the call is
   * terminated and is the only call, which sends it back to 2. For example, at position 1 with a
   * single terminated call, switchSpkTo(2) runs.
   */
  public static int resetSpk(long callId) {
      int spkPos = 2;
      //when the speaker is at position 2, reset it to the default position of audio/video
      if (2 == SciMedia.getSpkPos()) {
          int calltype = SciCall.getCallType(callId);
          if (SciCall.TYPE_AUDIO_CALL == calltype
              || SciCall.TYPE_CONF_CALL == calltype) {
              spkPos = SciCall.getAudioCallDftSpkPos();
          } else if (SciCall.TYPE_VIDEO_CALL == calltype) {
              spkPos = SciCall.getVideoCallDftSpkPos();
          }
      } else if (SciCall.STATUS_TERMED != SciCall.getCallStatus(callId)
          || 1 != SciCall.getCallCount()) {
          spkPos = SciMedia.getSpkPos();
      }

      // Returns switchSpkTo's result as is; the log treats 0 as success and any other value as
      // failure.
      int ret = SciMedia.switchSpkTo(spkPos);
      if (0 != ret) {
          SciLog.d("SCI_CALL", "resetSpk to %d failed.", spkPos);
      } else {
          SciLog.d("SCI_CALL", "resetSpk to %d ok.", spkPos);
      }

      return ret;
  }

	/***********************
	 *  告警
	 ***********************/
	public static int callCbAlerting(long callId, long cookie, boolean isShare, boolean isConf) {
		if (null != mCallback) {
			// The value received as isShare is passed in the isVideo position of
			// sciCallCbAlerting.
			return mCallback.sciCallCbAlerting(callId, cookie, isShare, isConf);
		}
		return 1;
	}

	/***********************
	 *  接通
	 *  isConf: true/false-会议/非会议, 主持人同意会议时-同意呼叫的isConf为false
	 *  参会人同意会议时-同意呼叫的isConf为true
	 ***********************/
	public static int callCbTalking(long callId, long cookie, boolean isShare, boolean isConf) {
		if (null != mCallback) {
			// The value received as isShare is passed in the isVideo position of sciCallCbTalking.
			return mCallback.sciCallCbTalking(callId, cookie, isShare, isConf);
		}
		return 1;
	}

	/***********************
	 *  终止
	 ***********************/
	public static int callCbTermed(long callId, long cookie, long reason, long startTime, long connTime) {
		if (null != mCallback) {
			return mCallback.sciCallCbTermed(callId, cookie, reason, startTime, connTime);
		}
		return 1;
	}

  public static int callCbHoldResult(long callId,
											long cookie,
											long execResult) {

	 if (null != mCallback) {
	   // execResult is passed in the holdType position of the listener method.
	   return mCallback.sciCallCbHoldResult(callId, cookie, execResult);
	 }
	 return 1;
  }

  public static int callCbUnHoldResult(long callId,
												long cookie,
												long execResult) {

	 if (null != mCallback) {
	   return mCallback.sciCallCbUnHoldResult(callId, cookie, execResult);
	 }
	 return 1;
  }

  /***********************
	*  已被置为保持状态（对方点击保持触发）
	***********************/
  public static int callCbHeld(long callId,
								  long cookie) {
	 if (null != mCallback) {
	   return mCallback.sciCallCbHeld(callId, cookie);
	 }
	 return 1;
  }


  /***********************
	*  已被置为非保持状态(对方点击保持触发)
	***********************/
  public static int callCbUnHeld(long callId,
                   long cookie) {
	 if (null != mCallback) {
	   // The cookie is passed in the confid position of sciCallCbUnHeld.
	   return mCallback.sciCallCbUnHeld(callId, cookie);
	 }
	 return 1;
  }

	/***********************
	 *  进入到会议中
	 ***********************/
	public static int callCbConfEnter(long callId, long confId) {
		if (null != mCallback) {
			return mCallback.sciCallCbConfEnter(callId, confId);
		}
		return 1;
	}

	/***********************
	 *  接收到本端/远端视频，视应用场景，
	 *  该事件的执行顺序可能在连接过程中的多个状态间
	 ***********************/ 
	public static int callCbVideoArrived(long callId, long isLocal) {
		if (null != mCallback) {
			// isLocal is passed in the cookie position of sciCallCbVideoArrived, so the listener
			// must read that argument as the local/remote flag.
			return mCallback.sciCallCbVideoArrived(callId, isLocal);
		}
		return 1;
	}

	/***********************
	 *  视频添加请求
	 ***********************/
	public static int callCbVideoAddReq(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbVideoAddReq(callId, cookie);
		}
		return 1;
	}
	
	/***********************
	 *  视频添加成功
	 ***********************/
	public static int callCbVideoAdded(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbVideoAdded(callId, cookie);
		}
		return 1;
	}

	/***********************
	 *  视频添加被拒绝
	 ***********************/ 
	public static int callCbVideoAddFailed(long callId, long cookie) {
		if (null != mCallback) {
			// Reported to the listener as sciCallCbVideoRejected; the interface has no separate
			// failure method.
			return mCallback.sciCallCbVideoRejected(callId, cookie);
		}
		return 1;
	}

	/***********************
	 *  视频被移除或者更新
	 ***********************/
	public static int callCbVideoRemoved(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbVideoRemoved(callId, cookie);
		}
		return 1;
	}
	/***********************
	 *  被转移
	 ***********************/ 
	public static int callCbForwarded(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbForwarded(callId, cookie);
		}
		return 1;
	}
	
	/***********************
	 *  视频被启动，该事件一般发生在视频时拨打的最后一个状态-向本地UI发布视频点
	 ***********************/ 
	public static int callCbVideoStarted(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbVideoStarted(callId, cookie);
		}
		return 1;
	}
	
	/***********************
	 *  视频摄像头切换
	 ***********************/ 
	public static int callCbCameraSwitched(long callId, long cookie) {
		if (null != mCallback) {
			return mCallback.sciCallCbCameraSwitched(callId, cookie);
		}
		return 1;
	}
	
	/***********************
	 *  更新网络状况
	 ***********************/ 
	public static int callCbNetQty(long callId, long cookie, long qty) {
		if (null != mCallback) {
			return mCallback.sciCallCbNetQty(callId, cookie, qty);
		}
		return 1;
	}
	
	/**
	 * Replaces any earlier listener; passing null makes every forwarder return 1 again.
	 */
	public static void setCallback(Callback c) {
		mCallback = c;
	}
}
