/*
 * Holds one audio/video call's session description state in a single shared instance, writes the
 * local description text, and reads the peer's description back into fields. Before generating,
 * callers set local endpoints, media IDs and video settings through setters. generateInviteSDPBody
 * and generateSDPBody then emit CRLF-terminated lines from those fields and record the audio and
 * video payload pair they chose. parseMediaSdpData walks the peer text line by line and fills the
 * peer fields, relay endpoint and remote media IDs. All three work on the same instance, so values
 * persist between calls until clear() drops it and getInstance() builds a fresh one.
 */
package org.webrtc.avlib;

import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.nat.NatType;
import cn.com.prinofen.text.NetUtil;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.IPEndPoint;

/**
 * SDP数据生成说明类
 */
public class SdpData {
	/**
	 * Shared instance, created lazily by getInstance and reset to null by clear. parseMediaSdpData
	 * reads this field directly rather than calling getInstance, so getInstance must have run
	 * first.
	 */
	private static SdpData instance = null;

	/**
	 * Line prefixes that parseMediaSdpData tests with startsWith and then removes with replace,
	 * leaving only the value text.
	 */
	private static final String HEAD_ID = "a=id:";

	private static final String HEAD_A_RESOLUTION = "a=resolution:";
	private static final String HEAD_A_PROTECTION = "a=protection:";
	private static final String HEAD_A_FRAMERATE = "a=framerate:";
	private static final String HEAD_A_BIRRATE = "a=bitrate:";
	private static final String HEAD_A_MAXVIDEOLEVEL = "a=max-level:";

	/**
	 * Matches only origin lines whose URI text begins with "sip:". The remainder up to the first
	 * space becomes the peer URI.
	 */
	private static final String HEAD_O = "o=sip:";
	private static final String HEAD_A_ICE_PWD = "a=ice-pwd:";
	private static final String HEAD_A_ICE_UFRAG = "a=ice-ufrag:";
	private static final String HEAD_A_NAT_TYPE = "a=nat-type:";
	private static final String HEAD_A_CLIENTTYPE = "a=client-type:";
	private static final String HEAD_A_UDPTRANSFER = "a=udptransfer:";

	private static final String HEAD_AUDIO = "m=audio";
	private static final String HEAD_VIDEO = "m=video";
	private static final String HEAD_A_RTPMAP = "a=rtpmap:";
	/**
	 * After this prefix is removed, the leading space makes split(" ") return an empty first
	 * token. Because of that, the address lands at index 4 and the port at index 5.
	 */
	private static final String HEAD_A_CANDIDATE_1 = "a=candidate:1";
	/**
	 * Split the same way as the host candidate. A full line yields 12 tokens: index 4/5 is the NAT
	 * address and port, and index 9/11 is the raddr/rport server address and port.
	 */
	private static final String HEAD_A_CANDIDATE_3 = "a=candidate:3";
	private static final String HEAD_A_SESSION = "a=session:";
	private static final String HEAD_A_HANDSHAKEKEY = "a=handshakekey:";

	/**
	 * Creation-time millisecond stamp as text, fixed per instance, so a new instance after clear()
	 * gets a new id.
	 */
	private final String id;
	private String mAVSessionId;

	// 本地呼叫信息
	private boolean isInDialog;
	private boolean isLiving;
	private boolean isNeedNotifyFSShowDialog;
	private boolean isAcceptInvite;
	// 视频最大编码层数
	private int remoteVideoMaxLevel = 1;
	// 视频最大解码层数
	private int localVideoMaxLevel = 1;

	private long callID;
	private int cseqID;
	private boolean includeVideo;
	private String mediaAbility;

	// 用户信息
	private String sessionKey;
	/**
	 * Set from the peer's a=handshakekey line or a setter, and echoed in both generated bodies. If
	 * it was never set, string concatenation writes the text "null".
	 */
	private String handshakekey;
	/**
	 * Text after a=ice-ufrag: in the peer description.
	 */
	private String peerStunUserName;
	private String peerStunPassword;
	/**
	 * Digits before '@' in the peer's origin URI. It keeps its previous value when that part is
	 * not a valid long.
	 */
	private long peerUserId;
	private String peerUri;
	private String peerUriDomain;
	private String peerLocalIp;
	private String peerNatIp;
	private String peerClientType;
	private String peerSupportAudioData;
	private String peerSupportVideoData;

	/**
	 * First space-separated token of the peer's a=nat-type line. An unparsable token leaves the
	 * previous value.
	 */
	private int peerNatType;
	/**
	 * Set only while still 0, so the first host candidate parsed wins across audio and video
	 * sections. Because the instance persists, it also wins across later parses until clear().
	 */
	private int peerLocalPort;
	/**
	 * Filled like peerLocalPort, from the first accepted server-reflexive candidate.
	 */
	private int peerNatProt;
	/**
	 * rport of the peer's server-reflexive candidate (token 11); an unparsable token keeps the old
	 * port.
	 */
	private int remoteServerPort;

	private String transmissionProtocol;//通信协议
	private String useProtocolName;//协议
	private String ipType;
	/**
	 * raddr of the peer's server-reflexive candidate (token 9), read only when the line has at
	 * least 12 tokens.
	 */
	private String remoteServerIp;

	private String conversationStartTime;
	private String conversationEndTime;

	// 本地信息
	private IPEndPoint userLocalAddr; // 本地地址
	/**
	 * Source of the raddr/rport pair in the srflx candidate lines both generators write.
	 */
	private IPEndPoint userStunServerAddr; // Stun服务器地址
	/**
	 * Set by the parser from a valid a=udptransfer line. generateSDPBody writes it back in UDP
	 * relay mode.
	 */
	private IPEndPoint userRelayServerAddr;
	/**
	 * Source of the address and port in the srflx candidate lines.
	 */
	private IPEndPoint userNatAddr; // natIP地址和端口
	private IPEndPoint userCommAddr; // 通讯IP
	private IPEndPoint peerCommAddr;

	private String userStunUserName;
	/**
	 * Overwritten with the stored TURN_CREDENTIAL value by every generator and parser call, then
	 * emitted as a=ice-pwd.
	 */
	private String userStunPassword;
    
	private String localeAudioID;
	private String localeVideoID;
	private String remoteVideoID;
	/**
	 * Starts as "1" and keeps that value when the peer text has no a=id line inside an audio
	 * section.
	 */
	private String remoteAudioID = "1";
	private String audioProtection;
	private String videoProtection;
	/**
	 * Text form produced by setLocaleVideoProtection and written as the video a=protection value.
	 */
	private String localeVideoProtection;
	
	private String audioEncodeName;//音频编码名称
	private String videoEncodeName;//视频编码名称
	/**
	 * Last writer wins: the generators store their chosen payload, and the parser stores the
	 * peer's rtpmap payload.
	 */
	private String audioPayloadTypeNumber;//音频类型值
	private String videoPayloadTypeNumber;//视频类型值
	
	/**
	 * Refreshed from the account sid on each generate or parse call, then written as a=ice-ufrag.
	 */
	private long userSid;
	/**
	 * Written into a=nat-type and compared with the UdpBlocked code to choose between UDPONLY and
	 * NULL for a=protocol.
	 */
	private int userNatType;
	/**
	 * Emitted verbatim as a=framerate and overwritten by the peer's a=framerate value when
	 * parsing.
	 */
	private String videFramerate;
	private String videoEncodeFormate;
	private String maxVideoRate;
	// 用于区分网络连接方式
	private boolean netLinkType;

	/**
	 * connectType values for generateSDPBody. Any other value emits neither relay lines nor
	 * a=session.
	 */
	public final static int DIRECT_CONNECTION = 0;
	public final static int UDPRELAY_CONNECTION = 1;
	public final static int TCPRELAY_CONNECTION = 2;

	public String getmAVSessionId() {
		return mAVSessionId;
	}

	public void setmAVSessionId(String mAVSessionId) {
		this.mAVSessionId = mAVSessionId;
	}

	public String getHandshakekey() {
		return handshakekey;
	}

	public void setHandshakekey(String handshakekey) {
		this.handshakekey = handshakekey;
	}

	public long getCallID() {
		return callID;
	}

	public void setCallID(long callID) {
		this.callID = callID;
	}

	public int getCseqID() {
		return cseqID;
	}

	public void setCseqID(int cseqID) {
		this.cseqID = cseqID;
	}

	public boolean isIncludeVideo() {
		return includeVideo;
	}

	public void setIncludeVideo(boolean includeVideo) {
		this.includeVideo = includeVideo;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private SdpData(String id) {
		this.id = id;
	}

	/**
	 * Returns the shared instance, creating it on first use or after clear(), and logs which case
	 * happened. Only this method is synchronized; the setters and generators are not.
	 */
	public static synchronized SdpData getInstance() {
		if (instance == null) {
			// The id is the creation time in milliseconds, turned into text.
			instance = new SdpData(String.valueOf(System.currentTimeMillis()));
			PrinofenLog.debug("VVVVVVVVVVVVVVVVVVV", "初始化SdpData:" + instance
					+ "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%5");
		} else {
			PrinofenLog.debug("VVVVVVVVVVVVVVVVVVV", "获取SdpData:" + instance
					+ "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%5");
		}

		return instance;
	}

	public String getId() {
		return id;
	}
	public String getPeerUri() {
		return peerUri;
	}

	public void setPeerUri(String peerUri) {
		this.peerUri = peerUri;
	}

	public long getPeerUserId() {
		return peerUserId;
	}

	public void setPeerUserId(long peerUserId) {
		this.peerUserId = peerUserId;
	}

	public String getPeerUriDomain() {
		return peerUriDomain;
	}

	public void setPeerUriDomain(String peerUriDomain) {
		this.peerUriDomain = peerUriDomain;
	}

	public String getPeerLocalIp() {
		return peerLocalIp;
	}

	public void setPeerLocalIp(String peerLocalIp) {
		this.peerLocalIp = peerLocalIp;
	}

	public String getConversationStartTime() {
		return conversationStartTime;
	}

	public void setConversationStartTime(String conversationStartTime) {
		this.conversationStartTime = conversationStartTime;
	}

	public String getConversationEndTime() {
		return conversationEndTime;
	}

	public void setConversationEndTime(String conversationEndTime) {
		this.conversationEndTime = conversationEndTime;
	}

	public String getPeerStunUserName() {
		return peerStunUserName;
	}

	public void setPeerStunUserName(String peerStunUserName) {
		this.peerStunUserName = peerStunUserName;
	}

	public String getPeerStunPassword() {
		return peerStunPassword;
	}

	public void setPeerStunPassword(String peerStunPassword) {
		this.peerStunPassword = peerStunPassword;
	}

	public int getPeerNatType() {
		return peerNatType;
	}

	public void setPeerNatType(int peerNatType) {
		this.peerNatType = peerNatType;
	}

	public int getPeerLocalPort() {
		return peerLocalPort;
	}

	public void setPeerLocalPort(int peerLocalPort) {
		this.peerLocalPort = peerLocalPort;
	}

	public String getTransmissionProtocol() {
		return transmissionProtocol;
	}

	public void setTransmissionProtocol(String transmissionProtocol) {
		this.transmissionProtocol = transmissionProtocol;
	}


	public String getMediaAbility() {
		return mediaAbility;
	}

	public void setMediaAbility(String mediaAbility) {
		this.mediaAbility = mediaAbility;
	}

	public String getUseProtocolName() {
		return useProtocolName;
	}

	public void setUseProtocolName(String useProtocolName) {
		this.useProtocolName = useProtocolName;
	}

	public String getPeerNatIp() {
		return peerNatIp;
	}

	public void setPeerNatIp(String peerNatIp) {
		this.peerNatIp = peerNatIp;
	}

	public int getPeerNatProt() {
		return peerNatProt;
	}

	public void setPeerNatProt(int peerNatProt) {
		this.peerNatProt = peerNatProt;
	}

	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

	public String getRemoteServerIp() {
		return remoteServerIp;
	}

	public void setRemoteServerIp(String remoteServerIp) {
		this.remoteServerIp = remoteServerIp;
	}

	public int getRemoteServerPort() {
		return remoteServerPort;
	}

	public void setRemoteServerPort(int remoteServerPort) {
		this.remoteServerPort = remoteServerPort;
	}

	public String getVideFramerate() {
		return videFramerate;
	}

	public void setVideFramerate(String videFramerate) {
		this.videFramerate = videFramerate;
	}

	public String getVideoEncodeFormate() {
		return videoEncodeFormate;
	}

	public void setVideoEncodeFormate(String videoEncodeFormate) {
		this.videoEncodeFormate = videoEncodeFormate;
	}

	public String getMaxVideoRate() {
		return maxVideoRate;
	}

	public String getPeerSupportAudioData() {
		return peerSupportAudioData;
	}

	public void setPeerSupportAudioData(String peerSupportAudioData) {
		this.peerSupportAudioData = peerSupportAudioData;
	}

	public String getPeerSupportVideoData() {
		return peerSupportVideoData;
	}

	public void setPeerSupportVideoData(String peerSupportVideoData) {
		this.peerSupportVideoData = peerSupportVideoData;
	}

	public String getAudioPayloadTypeNumber() {
		return audioPayloadTypeNumber;
	}

	public void setAudioPayloadTypeNumber(String audioPayloadTypeNumber) {
		this.audioPayloadTypeNumber = audioPayloadTypeNumber;
	}

	public String getVideoPayloadTypeNumber() {
		return videoPayloadTypeNumber;
	}

	public void setVideoPayloadTypeNumber(String videoPayloadTypeNumber) {
		this.videoPayloadTypeNumber = videoPayloadTypeNumber;
	}

	public String getAudioEncodeName() {
		return audioEncodeName;
	}

	public void setAudioEncodeName(String audioEncodeName) {
		this.audioEncodeName = audioEncodeName;
	}

	public String getVideoEncodeName() {
		return videoEncodeName;
	}

	public void setVideoEncodeName(String videoEncodeName) {
		this.videoEncodeName = videoEncodeName;
	}

	public void setMaxVideoRate(String maxVideoRate) {
		this.maxVideoRate = maxVideoRate;
	}

	public long getUserSid() {
		return userSid;
	}

	public void setUserSid(long userSid) {
		this.userSid = userSid;
	}

	public int getUserNatType() {
		return userNatType;
	}

	public void setUserNatType(int userNatType) {
		this.userNatType = userNatType;
	}

	public IPEndPoint getUserLocalAddr() {
		return userLocalAddr;
	}

	public void setUserLocalAddr(IPEndPoint userLocalAddr) {
		this.userLocalAddr = userLocalAddr;
	}

	public IPEndPoint getUserNatAddr() {
		return userNatAddr;
	}

	public void setUserNatAddr(IPEndPoint userNatAddr) {
		this.userNatAddr = userNatAddr;
	}

	public IPEndPoint getUserRelayServerAddr() {
		return userRelayServerAddr;
	}

	public void setUserRelayServerAddr(IPEndPoint userRelayServerAddr) {
		this.userRelayServerAddr = userRelayServerAddr;
	}

	public IPEndPoint getUserStunServerAddr() {
		return userStunServerAddr;
	}

	public void setUserStunServerAddr(IPEndPoint userStunServerAddr) {
		this.userStunServerAddr = userStunServerAddr;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public IPEndPoint getUserCommAddr() {
		return userCommAddr;
	}

	public void setUserCommAddr(IPEndPoint userCommAddr) {
		this.userCommAddr = userCommAddr;
	}

	public IPEndPoint getPeerCommAddr() {
		return peerCommAddr;
	}

	public void setPeerCommAddr(IPEndPoint peerCommAddr) {
		this.peerCommAddr = peerCommAddr;
	}

	public String getUserStunUserName() {
		return userStunUserName;
	}

	public void setUserStunUserName(String userStunUserName) {
		this.userStunUserName = userStunUserName;
	}

	public String getUserStunPassword() {
		return userStunPassword;
	}

	public void setUserStunPassword(String userStunPassword) {
		this.userStunPassword = userStunPassword;
	}

	/**
	 * Holds the whole raw a=udptransfer value, stored before the parser checks whether it is well
	 * formed.
	 */
	public String getTransferProtocol() {
		return transferProtocol;
	}

	public void setTransferProtocol(String transferProtocol) {
		this.transferProtocol = transferProtocol;
	}

	private String transferProtocol;

	public String getLocaleAudioID() {
		return localeAudioID;
	}

	public void setLocaleAudioID(String localeAudioID) {
		this.localeAudioID = localeAudioID;
	}

	public String getLocaleVideoID() {
		return localeVideoID;
	}

	public void setLocaleVideoID(String localeVideoID) {
		this.localeVideoID = localeVideoID;
	}

	public String getRemoteVideoID() {
		return remoteVideoID;
	}

	public void setRemoteVideoID(String remoteVideoID) {
		this.remoteVideoID = remoteVideoID;
	}

	public String getRemoteAudioID() {
		return remoteAudioID;
	}

	public void setRemoteAudioID(String remoteAudioID) {
		this.remoteAudioID = remoteAudioID;
	}

	public boolean isNetLinkType() {
		return netLinkType;
	}

	public void setNetLinkType(boolean netLinkType) {
		this.netLinkType = netLinkType;
	}

	/**
	 * Only nulls the static reference. Anyone holding the old object still sees its fields, and
	 * the next getInstance call starts from default fields with a new id.
	 */
	public void clear() {
		instance = null;
	}

	public boolean isNeedNotifyFSShowDialog() {
		return isNeedNotifyFSShowDialog;
	}

	public void setNeedNotifyFSShowDialog(boolean isNeedNotifyFSShowDialog) {
		this.isNeedNotifyFSShowDialog = isNeedNotifyFSShowDialog;
	}

	public boolean isAcceptInvite() {
		return isAcceptInvite;
	}

	public void setAcceptInvite(boolean isAcceptInvite) {
		this.isAcceptInvite = isAcceptInvite;
	}

	public boolean isLiving() {
		return isLiving;
	}

	public void setLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}

	public String getPeerClientType() {
		return peerClientType;
	}

	public void setPeerClientType(String peerClientType) {
		this.peerClientType = peerClientType;
	}

	public String getAudioProtection() {
		return audioProtection;
	}

	public void setAudioProtection(String audioProtection) {
		this.audioProtection = audioProtection;
	}

	public String getVideoProtection() {
		return videoProtection;
	}

	public void setVideoProtection(String videoProtection) {
		this.videoProtection = videoProtection;
	}

	public String getLocaleVideoProtection() {
		return localeVideoProtection;
	}

	/**
	 * Maps 0 to NONE, 1 to NACK, 2 to FEC and 3 to HYBRID. Any other int leaves the previous text
	 * unchanged, which is null if the field was never set.
	 */
	public void setLocaleVideoProtection(int localeVideoProtection) {
		switch (localeVideoProtection) {
		case 3:
			this.localeVideoProtection = "HYBRID";
			break;
		case 2:
			this.localeVideoProtection = "FEC";
			break;
		case 1:
			this.localeVideoProtection = "NACK";
			break;
		case 0:
			this.localeVideoProtection = "NONE";
			break;
		default:
			break;
		}
	}

	/**
	 * 生成主呼叫邀请的SDP数据
	 * @param includeVideo
	 * @return
	 */
	public String generateInviteSDPBody(boolean includeVideo,int soundEncodeAlgorithm) {
		// Falls back to queryUri only when the cached URI is null.
		String localUri = Account2.getUri();
		if (localUri == null) {
			localUri = Account2.queryUri();
		}
		int userId = Account2.getUserId();
		// The stored credential, or an empty string, becomes this side's ICE password.
		String padPassword = PrinofenConfig.UserShareStore.getString(
				"TURN_CREDENTIAL", "");
		SdpData sdpData = getInstance();
		sdpData.setIncludeVideo(includeVideo);

		// 本地IP地址
		String localIp = NetUtil.getAnyAddress();
		// Each endpoint first gets a value from NetUtil, then the stored endpoint replaces it when
		// set. So unlike generateSDPBody, the invite never carries an empty address or a zero
		// port.
		int localPort = NetUtil.findFreePort();
		String natIp = NetUtil.getAnyAddress();
		int natPort = NetUtil.findFreePort();
		String turnIp = NetUtil.getAnyAddress();
		int turnPort = NetUtil.findFreePort();
		if (sdpData.getUserLocalAddr() != null) {
			localIp = sdpData.getUserLocalAddr().getAddress().getHostAddress();
			localPort = sdpData.getUserLocalAddr().getPort();
		}

		if (sdpData.getUserNatAddr() != null) {
			natIp = sdpData.getUserNatAddr().getAddress().getHostAddress();
			natPort = sdpData.getUserNatAddr().getPort();
		}

		if (sdpData.getUserStunServerAddr() != null) {
			turnIp = sdpData.getUserStunServerAddr().getAddress()
					.getHostAddress();
			turnPort = sdpData.getUserStunServerAddr().getPort();
		}

		StringBuffer sdpBuffer = new StringBuffer();
		// 固定字段
		sdpBuffer.append("v=1");
		sdpBuffer.append("\r\n");

		// Origin line: local URI followed by the user id twice.
		sdpBuffer.append("o=" + localUri + " " + userId + " " + userId
				+ " IN IP4 im.example");
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("s=RTM");
		sdpBuffer.append("\r\n");

		// 格式：c=IN IP4 192.168.88.40
		sdpBuffer.append("c=IN IP4 " + localIp);
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("t=0 0");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=user:" + localUri);
		sdpBuffer.append("\r\n");

		// The sid is stored before being written, so later reads of userSid match the sent ufrag.
		sdpData.setUserSid(Account2.getSid());
		// 格式：a=ice-ufrag:52720
		sdpBuffer.append("a=ice-ufrag:" + sdpData.getUserSid());
		sdpBuffer.append("\r\n");

		sdpData.setUserStunPassword(padPassword);
		sdpBuffer.append("a=ice-pwd:" + sdpData.getUserStunPassword());
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=handshakekey:" + sdpData.getHandshakekey());
		sdpBuffer.append("\r\n");

		// 格式：a=nat-type:1 -1
		sdpBuffer.append("a=nat-type:" + sdpData.getUserNatType() + " -1");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=client-type:Mobile");
		sdpBuffer.append("\r\n");

		// 邀请时 都先采用udponly模式
		sdpBuffer.append("a=protocol:"
				+ (sdpData.userNatType != NatType.UdpBlocked.getCode() ? "UDPONLY"
						: "NULL"));
		sdpBuffer.append("\r\n");

		// 格式：m=audio 42994 RTP/AVP 1
		sdpBuffer.append("m=audio " + localPort + " RTP/AVP 1");
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("a=sendrecv");
		sdpBuffer.append("\r\n");

		// 格式：a=id:11274680091884E049BA26-5EB13956
		sdpBuffer.append("a=id:" + sdpData.getLocaleAudioID());
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("a=protection:NONE");
		sdpBuffer.append("\r\n");
		// soundEncodeAlgorithm 2 selects payload 124. Any other value, including 0 or negative,
		// selects 107, and the chosen pair is stored on the instance.
		if (2 == soundEncodeAlgorithm) {
			sdpBuffer.append("a=rtpmap:124 SILK/16000");
			sdpData.setAudioPayloadTypeNumber("124");
			sdpData.setAudioEncodeName("SILK/16000");
		} else {
			sdpBuffer.append("a=rtpmap:107 AMR-WB/16000");
			sdpData.setAudioPayloadTypeNumber("107");
			sdpData.setAudioEncodeName("AMR-WB/16000");
		}
		sdpBuffer.append("\r\n");

		// 格式：a=candidate:1 1 UDP 2130706431 192.168.88.40 81557 typ host
		sdpBuffer.append("a=candidate:1 1 UDP 2130706431 " + localIp + " "
				+ localPort + " typ host");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=candidate:3 1 UDP 1694498815 " + natIp + " "
				+ natPort + " typ srflx raddr " + turnIp + " rport " + turnPort);
		sdpBuffer.append("\r\n");

		// 视频协商
		if (includeVideo) {

			// Video reuses the audio port, so both media lines share one local port.
			sdpBuffer.append("m=video " + localPort + " RTP/AVP 2");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=sendrecv");
			sdpBuffer.append("\r\n");

			// 格式：a=id:11274680091884E049BA26-5EB13956
			sdpBuffer.append("a=id:" + sdpData.getLocaleVideoID());
			sdpBuffer.append("\r\n");

			sdpBuffer.append("a=protection:"
					+ sdpData.getLocaleVideoProtection());
			sdpBuffer.append("\r\n");

			// 帧率
			sdpBuffer.append("a=framerate:" + sdpData.getVideFramerate());
			sdpBuffer.append("\r\n");

			// 最大码率
			sdpBuffer.append("a=bitrate:" + sdpData.getMaxVideoRate());
			sdpBuffer.append("\r\n");

			// 最大分辨率
			sdpBuffer.append("a=resolution:QCIF");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=rtpmap:2 VP8/90000");
			sdpData.setVideoPayloadTypeNumber("2");
			sdpData.setVideoEncodeName("VP8/90000");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=fmtp:2 CIF=2;CIF=4;QCIF=2;QCIF=4;max-br=300");
			sdpBuffer.append("\r\n");
			// 格式：a=candidate:1 1 UDP 2130706431 192.168.88.40 81557 typ host
			sdpBuffer.append("a=candidate:1 1 UDP 2130706431 " + localIp + " "
					+ localPort + " typ host");
			sdpBuffer.append("\r\n");

			sdpBuffer.append("a=candidate:3 1 UDP 1694498815 " + natIp + " "
					+ natPort + " typ srflx raddr " + turnIp + " rport "
					+ turnPort);
			sdpBuffer.append("\r\n");
		}

		return sdpBuffer.toString();
	}
	/**
	 * 解析sdp参数
	 * @param content
	 * @param isVideo 是否视屏
	 * @return
	 */
	public boolean parseMediaSdpData(String content,boolean isVideo) {
		// Stays true unless a non-audio section contains exactly a=recvonly. Empty or null content
		// returns false.
		boolean result=true;
		// These updates run before the empty check, so even empty content refreshes sid, password
		// and includeVideo.
		String padPassword = PrinofenConfig.UserShareStore.getString(
				"TURN_CREDENTIAL", "");
		SdpData.instance.setUserSid(Account2.getSid());

		SdpData.instance.setUserStunPassword(padPassword);
		SdpData.instance.setIncludeVideo(isVideo);
		if (TextUtils.isEmpty(content)) {
			return false;
		}

		// Lines are split on CRLF only. Text separated by bare LF stays in one piece and matches
		// at most the first prefix.
		String sdps[] = content.split("\r\n");

		// Tracks the current media section: m=audio sets it and m=video clears it. a=id,
		// a=protection and a=rtpmap lines seen before any m= line are therefore treated as video.
		boolean isAudio = false;
		// After a valid a=udptransfer line, later srflx candidates are skipped. A srflx candidate
		// that appears before that line is still parsed.
		boolean hasParseServerCandidate = false;
		for (String sdp : sdps) {
			if (sdp.startsWith(HEAD_O)) {
				String value = sdp.replace(HEAD_O, "");
				// Example "o=sip:1234@host 5 5 …" gives values[0] "1234@host", peer URI
				// "sip:1234@host" and user id 1234.
				String values[] = value.split(" ");

				SdpData.instance.setPeerUri("sip:" + values[0]);
				// 取某字符串下标之前的字符串
				int atIndex = values[0].indexOf("@");
				// An '@' at index 0 or none at all leaves peerUserId unchanged; non-numeric digits
				// are only logged.
				if (atIndex > 0) {
					try {
						SdpData.instance.setPeerUserId(
								Long.parseLong(values[0].substring(0, atIndex).trim()));
					} catch (NumberFormatException e) {
						PrinofenLog.debug("SdpData", "invalid sdp line: " + sdp);
					}
				}
			} else if (sdp.startsWith(HEAD_A_ICE_UFRAG)) {// a=ice-ufrag:6156
				SdpData.instance.setPeerStunUserName(
						sdp.replace(HEAD_A_ICE_UFRAG, ""));
			} else if (sdp.startsWith(HEAD_A_ICE_PWD)) {
				SdpData.instance.setPeerStunPassword(
						sdp.replace(HEAD_A_ICE_PWD, ""));
			} else if (sdp.startsWith(HEAD_A_NAT_TYPE)) {// a=nat-type:1 -1
				// "a=nat-type:1 -1" gives values[0] "1", so the peer NAT type becomes 1.
				String values[] = sdp.replace(HEAD_A_NAT_TYPE, "").split(" ");
				SdpData.instance.setPeerNatType(
						parseIntValue(values[0], SdpData.instance.getPeerNatType()));
			} else if (sdp.startsWith(HEAD_A_CLIENTTYPE)) {// a=client-type:Mobile
				SdpData.instance.setPeerClientType(
						sdp.replace(HEAD_A_CLIENTTYPE, ""));
			} else if (sdp.startsWith(HEAD_A_UDPTRANSFER)) {
				SdpData.instance.setTransferProtocol(
						sdp.replace(HEAD_A_UDPTRANSFER, ""));
				String value = sdp.replace(HEAD_A_UDPTRANSFER, "");
				// Example value "NAME|host:5000,443": the part after '|' is "host:5000,443", the
				// host is "host", and the port is "5000" (the text before the comma). Missing '|'
				// or ':' skips the line.
				String transferParts[] = value.split("\\|");
				if (transferParts.length < 2) {
					continue;
				}
				String hostName[] = transferParts[1].split(":");
				if (hostName.length < 2) {
					continue;
				}

				String host = hostName[0];

				String port = hostName[1].split(",")[0];
				// An unparsable port becomes -1 and, like anything above 65535, leaves the relay
				// endpoint unchanged.
				int relayPort = parseIntValue(port, -1);
				if (relayPort < 0 || relayPort > 65535) {
					continue;
				}
				IPEndPoint relayAddr = new IPEndPoint(host.trim(), relayPort);

				SdpData.instance.setUserRelayServerAddr(relayAddr);

				// Set only after a relay endpoint was actually stored.
				hasParseServerCandidate = true;
			} else if (sdp.startsWith(HEAD_A_HANDSHAKEKEY)) {
				SdpData.instance.setHandshakekey(sdp.replace(HEAD_A_HANDSHAKEKEY, ""));
			} else if (sdp.startsWith("a=transfer")) {
				// 中转服务器列表不做处理
			} else if (sdp.startsWith(HEAD_A_SESSION)) {
				SdpData.instance.setSessionKey(sdp.replace(HEAD_A_SESSION, ""));
			} else if (sdp.startsWith(HEAD_AUDIO)) { // m=audio 28164 RTP/AVP 107
				isAudio = true;
			} else if (sdp.startsWith(HEAD_ID)) { // a=id:19637508051950460713
				// The ID goes to the audio or video remote ID depending on the current section.
				String localId = sdp.replace(HEAD_ID, "");
				if (isAudio) {
					SdpData.instance.setRemoteAudioID(localId == null ? "1" : localId);
				} else {
					SdpData.instance.setRemoteVideoID(localId == null ? "1" : localId);
				}
			} else if (sdp.startsWith(HEAD_A_PROTECTION)) { // a=protection:NONE
				String protection = sdp.replace(HEAD_A_PROTECTION, "");
				if (isAudio) {
					SdpData.instance.setAudioProtection(protection);
				} else {
					SdpData.instance.setVideoProtection(protection);
				}
			} else if (sdp.startsWith(HEAD_VIDEO)) { //m=video 47938 RTP/AVP 2
				isAudio = false;
			} else if (sdp.startsWith(HEAD_A_RTPMAP)) { // a=rtpmap:107 AMR-WB/16000
				String rtpMac = sdp.replace(HEAD_A_RTPMAP, "");
				// "107 AMR-WB/16000" gives payload "107" and name "AMR-WB/16000". A line with no
				// space is skipped.
				String typeAndName[] = rtpMac.split(" ");
				if (typeAndName.length < 2) {
					continue;
				}
				if (isAudio) {
					SdpData.instance.setAudioPayloadTypeNumber(typeAndName[0]);
					SdpData.instance.setAudioEncodeName(typeAndName[1]);
				} else {
					SdpData.instance.setVideoPayloadTypeNumber(typeAndName[0]);
					SdpData.instance.setVideoEncodeName(typeAndName[1]);
				}
			} else if (sdp.startsWith(HEAD_A_CANDIDATE_1)) { // a=candidate:1 1 UDP 2130706431 192.168.8.251 19142 typ host
				String value = sdp.replace(HEAD_A_CANDIDATE_1, "");
				// At least 6 tokens are needed to reach index 5, the port.
				String values[] = value.split(" ");
				if (values.length < 6) {
					continue;
				}

				// The address is overwritten by every host candidate, while the port is kept from
				// the first one.
				SdpData.instance.setPeerLocalIp(values[4]);
				if (SdpData.instance.getPeerLocalPort() == 0) {
					SdpData.instance.setPeerLocalPort(
							parseIntValue(values[5], 0));
				}
			} else if (sdp.startsWith(HEAD_A_CANDIDATE_3)) {

				if (hasParseServerCandidate)
					continue;

				String value = sdp.replace(HEAD_A_CANDIDATE_3, "");
				String values[] = value.split(" ");
				if (values.length < 6) {
					continue;
				}

				SdpData.instance.setPeerNatIp(values[4]);
				if (SdpData.instance.getPeerNatProt() == 0) {
					SdpData.instance.setPeerNatProt(
							parseIntValue(values[5], 0));
				}
				// Shorter srflx lines update only the NAT address and port.
				if (values.length < 12) {
					continue;
				}
				SdpData.instance.setRemoteServerIp(values[9]);
				SdpData.instance.setRemoteServerPort(
						parseIntValue(values[11], SdpData.instance.getRemoteServerPort()));
			} else if (sdp.startsWith(HEAD_A_FRAMERATE)) { // a=framerate:15.1

				SdpData.instance.setVideFramerate(
						sdp.replace(HEAD_A_FRAMERATE, ""));
			} else if (sdp.startsWith(HEAD_A_BIRRATE)) { // a=bitrate:64000
				SdpData.instance.setMaxVideoRate(
						sdp.replace(HEAD_A_BIRRATE, ""));
			} else if (sdp.startsWith(HEAD_A_MAXVIDEOLEVEL)) { // a=max-level:3
				String level = sdp.replace(HEAD_A_MAXVIDEOLEVEL, "");
				// Defaults to 1. Zero also becomes 1, while a parsed negative number passes
				// through unchanged.
				int remoteMaxVideoLevel = 1;
				if (!TextUtils.isEmpty(level)) {
					remoteMaxVideoLevel = parseIntValue(level, 1);
				}
				if (remoteMaxVideoLevel == 0) {
					remoteMaxVideoLevel = 1;
				}
				SdpData.instance.setRemoteVideoMaxLevel(
						remoteMaxVideoLevel);
			} else if (sdp.startsWith(HEAD_A_RESOLUTION)) { // a=resolution:QCIF
				SdpData.instance.setVideoEncodeFormate(
						sdp.replace(HEAD_A_RESOLUTION, ""));
			}
			// Once false, it stays false for the rest of the loop.
			result = !isAudio && sdp.equals("a=recvonly") ? false : result;
		}
		
		return result; 
	}

	/**
	 * Trims, then parses base 10. Any NumberFormatException returns defaultValue, which lets
	 * callers keep an earlier field value.
	 */
	private static int parseIntValue(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	/**
	 * 生成协商的SDP数据.
	 * 
	 * @param connectType
	 *            连接类型： DIRECT_CONNECTION 直连 UDPRELAY_CONNECTION udp中转
	 *            TCPRELAY_CONNECTION tcp中转
	 * @param includeVideo
	 *            是否包含视频协商
	 * @param isInviateTransfer
	 *            是否邀请中转
	 * @return
	 */
	public String generateSDPBody(int connectType, boolean includeVideo,
			boolean isInviateTransfer,int soundEncodeAlgorithm) {
		// Builds an answer or renegotiation body. Unlike the invite, unset endpoints leave an
		// empty address and port 0 in the c=, m= and candidate lines.
		String localUri = Account2.getUri();
		if (localUri == null) {
			localUri = Account2.queryUri();
		}
		int userId = Account2.getUserId();
		String padPassword = PrinofenConfig.UserShareStore.getString(
				"TURN_CREDENTIAL", "");
		SdpData sdpData = getInstance();
		sdpData.setIncludeVideo(includeVideo);

		// 本地IP地址
		String localIp = "";
		int localPort = 0;
		String natIp = "";
		int natPort = 0;
		String turnIp = "";
		int turnPort = 0;
		if (sdpData.getUserLocalAddr() != null) {
			localIp = sdpData.getUserLocalAddr().getAddress().getHostAddress();
			localPort = sdpData.getUserLocalAddr().getPort();
		}

		if (sdpData.getUserNatAddr() != null) {
			natIp = sdpData.getUserNatAddr().getAddress().getHostAddress();
			natPort = sdpData.getUserNatAddr().getPort();
		}

		if (sdpData.getUserStunServerAddr() != null) {
			turnIp = sdpData.getUserStunServerAddr().getAddress()
					.getHostAddress();
			turnPort = sdpData.getUserStunServerAddr().getPort();
		}

		StringBuffer sdpBuffer = new StringBuffer();
		// 固定字段
		sdpBuffer.append("v=1");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("o=" + localUri + " " + userId + " " + userId
				+ " IN IP4 im.example");
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("s=RTM");
		sdpBuffer.append("\r\n");

		// 格式：c=IN IP4 192.168.88.40
		sdpBuffer.append("c=IN IP4 " + localIp);
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("t=0 0");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=user:" + localUri);
		sdpBuffer.append("\r\n");

		// Same ufrag and password refresh as the invite, so both bodies carry the current sid and
		// stored credential.
		sdpData.setUserSid(Account2.getSid());
		// 格式：a=ice-ufrag:52720
		sdpBuffer.append("a=ice-ufrag:" + sdpData.getUserSid());
		sdpBuffer.append("\r\n");

		sdpData.setUserStunPassword(padPassword);
		sdpBuffer.append("a=ice-pwd:" + sdpData.getUserStunPassword());
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=handshakekey:" + sdpData.getHandshakekey());
		sdpBuffer.append("\r\n");

		// 格式：a=nat-type:1 -1
		sdpBuffer.append("a=nat-type:" + sdpData.getUserNatType() + " -1");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=client-type:Mobile");
		sdpBuffer.append("\r\n");

		sdpBuffer.append("a=protocol:"
				+ (sdpData.userNatType != NatType.UdpBlocked.getCode() ? "UDPONLY"
						: "NULL"));
		sdpBuffer.append("\r\n");
		// UDP relay mode reads userRelayServerAddr without a null check, so the relay endpoint
		// must be set beforehand, for example by parsing a peer a=udptransfer line.
		if (connectType == UDPRELAY_CONNECTION) {
			sdpBuffer.append("a=udptransfer:CMC|"
					+ sdpData.getUserRelayServerAddr().getAddress()
							.getHostAddress() + ":"
					+ sdpData.getUserRelayServerAddr().getPort());
			sdpBuffer.append("\r\n");
			sdpBuffer.append("a=session:" + sdpData.getSessionKey());
			sdpBuffer.append("\r\n");
		} else if (connectType == TCPRELAY_CONNECTION) {
			sdpBuffer
					.append("a=transfer:CTC|203.0.113.1:8080,443;CUC|203.0.113.2:8080,443;CMC|203.0.113.3:8080,443;CEN|203.0.113.4:8080,443");
			sdpBuffer.append("\r\n");
			sdpBuffer.append("a=session:" + sdpData.getSessionKey());
			sdpBuffer.append("\r\n");
		}

		// 格式：m=audio 42994 RTP/AVP 1
		sdpBuffer.append("m=audio " + localPort + " RTP/AVP 1");
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("a=sendrecv");
		sdpBuffer.append("\r\n");

		// 格式：a=id:11274680091884E049BA26-5EB13956
		sdpBuffer.append("a=id:" + sdpData.getLocaleAudioID());
		sdpBuffer.append("\r\n");

		// 固定字段
		sdpBuffer.append("a=protection:NONE");
		sdpBuffer.append("\r\n");
		if (2 == soundEncodeAlgorithm) {
			sdpBuffer.append("a=rtpmap:124 SILK/16000");
			sdpData.setAudioPayloadTypeNumber("124");
			sdpData.setAudioEncodeName("SILK/16000");
		} else {
			sdpBuffer.append("a=rtpmap:107 AMR-WB/16000");
			sdpData.setAudioPayloadTypeNumber("107");
			sdpData.setAudioEncodeName("AMR-WB/16000");
		}
		sdpBuffer.append("\r\n");

		// An invited relay leg carries no candidates in either media section, leaving the relay
		// and session lines as the only transport data.
		if (!isInviateTransfer) {
			// 格式：a=candidate:1 1 UDP 2130706431 192.168.88.40 81557 typ host
			sdpBuffer.append("a=candidate:1 1 UDP 2130706431 " + localIp + " "
					+ localPort + " typ host");
			sdpBuffer.append("\r\n");

			sdpBuffer.append("a=candidate:3 1 UDP 1694498815 " + natIp + " "
					+ natPort + " typ srflx raddr " + turnIp + " rport "
					+ turnPort);
			sdpBuffer.append("\r\n");
		}

		// 视频协商
		if (includeVideo) {
			sdpBuffer.append("m=video " + localPort + " RTP/AVP 2");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=sendrecv");
			sdpBuffer.append("\r\n");

			// 格式：a=id:11274680091884E049BA26-5EB13956
			sdpBuffer.append("a=id:" + sdpData.getLocaleVideoID());
			sdpBuffer.append("\r\n");

			sdpBuffer.append("a=protection:"
					+ sdpData.getLocaleVideoProtection());
			sdpBuffer.append("\r\n");

			// 帧率
			sdpBuffer.append("a=framerate:" + sdpData.getVideFramerate());
			sdpBuffer.append("\r\n");

			// Only this body advertises the local video level, unlike the invite.
			sdpBuffer
					.append(HEAD_A_MAXVIDEOLEVEL + sdpData.getLocalVideoMaxLevel());
			sdpBuffer.append("\r\n");

			// 最大码率
			sdpBuffer.append("a=bitrate:" + sdpData.getMaxVideoRate());
			sdpBuffer.append("\r\n");

			// 最大分辨率
			sdpBuffer.append("a=resolution:QCIF");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=rtpmap:2 VP8/90000");
			sdpData.setVideoPayloadTypeNumber("2");
			sdpData.setVideoEncodeName("VP8/90000");
			sdpBuffer.append("\r\n");

			// 固定字段
			sdpBuffer.append("a=fmtp:2 CIF=2;CIF=4;QCIF=2;QCIF=4;max-br=300");
			sdpBuffer.append("\r\n");

			// Same candidate suppression as in the audio section.
			if (!isInviateTransfer) {
				// 格式：a=candidate:1 1 UDP 2130706431 192.168.88.40 81557 typ
				// host
				sdpBuffer.append("a=candidate:1 1 UDP 2130706431 " + localIp
						+ " " + localPort + " typ host");
				sdpBuffer.append("\r\n");

				sdpBuffer.append("a=candidate:3 1 UDP 1694498815 " + natIp + " "
						+ natPort + " typ srflx raddr " + turnIp + " rport "
						+ turnPort);
				sdpBuffer.append("\r\n");
			}
		}

		return sdpBuffer.toString();
	}

	public boolean isInDialog() {
		return isInDialog;
	}

	public void setInDialog(boolean isInDialog) {
		this.isInDialog = isInDialog;
	}

	public int getLocalVideoMaxLevel() {
		return localVideoMaxLevel;
	}

	/**
	 * No range check here; the value is written as given into a=max-level.
	 */
	public void setLocalVideoMaxLevel(int localVideoMaxLevel) {
		this.localVideoMaxLevel = localVideoMaxLevel;
	}

	public int getRemoteVideoMaxLevel() {
		return remoteVideoMaxLevel;
	}

	/**
	 * Called by the parser after it has already turned empty, unparsable or zero input into 1.
	 */
	public void setRemoteVideoMaxLevel(int remoteVideoMaxLevel) {
		this.remoteVideoMaxLevel = remoteVideoMaxLevel;
	}

}
