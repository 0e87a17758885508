package cn.com.prinofen.ftlb.core.comm;

import cn.com.prinofen.ftlb.model.IMSession;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Process-wide mutable statics shared across packages, with no synchronization of their own.
 */
public class SysVariable {

	public static boolean isRing = false;
	// IMS View
	public static IMSession currentIMS ;
	public final static byte ringCount = 5;

	// 当前系统状态
	public static int sysState;
	public static int nextLoginState = 217;
	/** 如果当前飞信用户不是IVRSender但是ivr可用，离线条提示邀请ivr的任务是否正在运行  */
	public static boolean isIvrInviteRunning = false;

	public static boolean ivrInviteBackgroundReject = false;
	/** 标识用户在一次登录中ivr邀请是否是当前用户发起的 */
	public static String lastSessionIdForIVR;
	// 标志是否有ivr通知存在，true为存在。
	public static boolean hadIVR = false;
	/** False while the user chose to stay offline (connection mode 2) */
	public static boolean m_isOnline = true;
	// 用于测试与服务器的连通性
	public static boolean isTestConnection = false;
	// 用于重连
	public static boolean isReConnection = false;

	public static boolean isCloseConntLogin = false;
	// 用于取消wa.connect线程睡眠
	public static long tempCallID;
	public static int tempCseqID;
	public static String tempFromUri;
	public static boolean isAlreadyPushContactListWhenLogin = false;
	// 处理选择或取消好友，请求zwp刷新好友节点
	public static boolean isNotifyZwpPage = false;
	/**
	 * Vector and Hashtable synchronize each single call. The plain fields in this class have no
	 * such guard.
	 */
	public static Vector updateActionForZwp = new Vector();
	// 处理取消音视频对话
	public static final Hashtable canceledCalls = new Hashtable();
	public static boolean isNeedJudgeAutoLogin = false;
	// 切后台时，阻断最小化隐藏线程用
	public static boolean isCanNotifyOnlineTip = false;

	// 加入两个标志 用于判断当sip register(1), sip inv(2 调用ivr接口放飞信号码) 接收，不处理其他请求！
	// sip register(1)
	public static boolean reg2Sent = false;
	public static boolean dontResponseToServer = false;

	public static boolean isPrintMcpLog = true;
	// switch the method, email login or prinofen login
	public static boolean isSwitchedAccessMethod = false;

}
