/*
 * Wraps the shared PrinofenAgent from PrinofenLib in static helpers. Most helpers build a Request,
 * fill in named parameters, pass it to handleRequest and return it, so that callers can later
 * cancel it through calcelRequest. Login starts with a navigation request and then runs
 * registration steps: navWifi, then reg1Wifi and reg2Wifi, or navWap, then reg2Wap or
 * reg2WapWithSsic2. The Wifi path uses login_access 3 and the Wap path uses 1. The read helpers
 * call getData with numeric slot arguments, and every method fetches the agent through getAgent
 * instead of keeping a reference in this class.
 */
package cn.com.prinofen.android.core;

import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.controller.AlgorithmProxy;
import cn.com.prinofen.android.controller.Base64;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.MessageMgr;
import cn.com.prinofen.android.util.Singlton;
import cn.com.prinofen.android.util.Util;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * 飞信引擎简单接口封装，主要服务于网络通信部分
 */
public class AgentWraper {

	/**
	 * Command codes sit above this base, so REMOVE_CHAT_RECORDS is 1001.
	 */
	private static final int CODE_BASE = 1000;
	// 删除掉会话消息记录
	public static final int REMOVE_CHAT_RECORDS = CODE_BASE + 1;

	public static MessageMgr getMsgMgr() {
		return Singlton.getInstance(MessageMgr.class);
	}

	/**
	 * 飞信核心入口，操作飞信核心，都需要通过该接口。
	 */
	public static PrinofenAgent getAgent() {
		return PrinofenLib.getPrinofenAgent();
	}

	/**
	 * 获得当前用户的用户信息
	 */
	public static UserProperties getUserProperties() {
		UserProperties result = null;
		try {
			// Any failure here is caught and logged, and the caller gets null instead of an
			// exception: a null or empty slot-9 array, or a first element that is not a
			// UserProperties.
			result = (UserProperties) getAgent().getData(9)[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getUserOnlineStatus(int defaultValue) {
		UserProperties properties = getUserProperties();
		// Uses defaultValue whenever getUserProperties returned null.
		return properties != null ? properties.getState() : defaultValue;
	}

	/**
	 * 关闭飞信长连接
	 */
	public static void closeSocket(boolean needEvent) {
		Request req = new Request(Constants.REQ_CLOSE_SOCKET, null);
		if (needEvent) {
			// The key works as a flag: its value is a bare Object with no data, and when needEvent
			// is false the key is left out entirely.
			req.addParameter("need_event", new Object());
		}
		getAgent().handleRequest(req);
	}

	public static void closeSocket() {
		closeSocket(false);
	}

	/**
	 * 以Wifi方式导航。
	 * 
	 * @param listener
	 *            回调函数
	 * @param username
	 *            用户名，不带联系人域
	 * @param password
	 *            密码，加密过
	 * @param state
	 *            登录后的状态
	 */
	public static Request navWifi(RequestListener listener, String username,
			String password, Integer state) {
		Request request = new Request(Constants.REQ_GET_NAV_CONFIG, listener);
		request.addParameter("client_type", "Android");
		request.addParameter("platform", Utility.getPlatfrom());
		request.addParameter("client_version", Utility.getVersion());
		// This request type is the same one navWap sends; only login_access differs, 3 here
		// against 1 there.
		request.addParameter("login_access", 3);
		// presence_val is sent only when a state is given, so the three-argument overload leaves
		// it out.
		if (state != null) {
			request.addParameter("presence_val", state);
		}
		request.addParameter("user_name", username);
		request.addParameter("user_pwd", password);
		request.addParameter("algorithm", new AlgorithmProxy());
		request.addParameter("resume_network", "resume");
		// The request is dispatched before it is returned. The listener receives the result, and
		// the returned object is what calcelRequest needs to cancel it.
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 以Wifi方式导航。
	 * 
	 * @param listener
	 *            回调函数
	 * @param username
	 *            用户名，不带联系人域
	 * @param password
	 *            密码，加密过
	 */
	public static Request navWifi(RequestListener listener, String username,
			String password) {
		return navWifi(listener, username, password, null);
	}

	/**
	 * 以Wifi方式第一次Reg。
	 * 
	 * @param listener
	 *            回调函数
	 * @param username
	 *            用户名，不带联系人域
	 * @param password
	 *            密码，加密过
	 */
	public static Request reg1Wifi(RequestListener listener, String username,
			String password) {
		Request request = new Request(Constants.REQ_REG1, listener);
		request.addParameter("user_name", username);
		request.addParameter("user_pwd", password);
		request.addParameter("algorithm", new AlgorithmProxy());
		request.addParameter("resume_network", "resume");
		request.addParameter("login_access", 3);
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 以Wifi方式第二次Reg。
	 * 
	 * @param listener
	 *            回调函数
	 * @param state
	 *            登录后的状态
	 * @param code
	 *            验证码，为空时不发送
	 */
	public static Request reg2Wifi(RequestListener listener, Integer state,
			String code) {
		Request request = new Request(Constants.REQ_REG2, listener);
		// A code rejected by Util.notEmpty is skipped, so no securCode key is sent at all.
		if (Util.notEmpty(code)) {
			request.addParameter("securCode", code);
		}
		if (state != null) {
			request.addParameter("presence_val", state);
		}
		request.addParameter("resume_network", "resume");
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 以Wap方式导航。
	 * 
	 * @param listener
	 *            回调函数
	 * @param state
	 *            登录后的状态
	 */
	public static Request navWap(RequestListener listener, Integer state) {
		Request request = new Request(Constants.REQ_GET_NAV_CONFIG, listener);
		request.addParameter("client_type", "Android");
		request.addParameter("platform", Utility.getPlatfrom());
		request.addParameter("client_version", Utility.getVersion());
		request.addParameter("login_access", 1);
		if (state != null) {
			request.addParameter("presence_val", state);
		}
		request.addParameter("resume_network", "resume");
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 以Wap方式第二次Reg。
	 * 
	 * @param listener
	 *            回调函数
	 * @param state
	 *            登录后的状态
	 */
	public static Request reg2Wap(RequestListener listener, Integer state) {
		Request request = new Request(Constants.REQ_REG2, listener);
		if (state != null) {
			request.addParameter("presence_val", state);
		}
		request.addParameter("resume_network", "resume");
		// Unlike reg2Wifi, the Wap variants set login_access to 1 and never send a verification
		// code.
		request.addParameter("login_access", 1);
		getAgent().handleRequest(request);
		return request;
	}
	
	/**
	 * 以Wap方式第二次Reg，附带IMSI的SHA-1摘要（Base64编码）。
	 * 
	 * @param listener
	 *            回调函数
	 * @param state
	 *            登录后的状态
	 */
	public static Request reg2WapWithSsic2(RequestListener listener, Integer state) {
		Request request = new Request(Constants.REQ_REG2, listener);
		if (state != null) {
			request.addParameter("presence_val", state);
		}
		String mImsi = Utility.getImsi();
		byte[] mByteImsi = null;
		try {
			// The IMSI's UTF-8 bytes are hashed with SHA_1 and the digest is Base64-encoded, so
			// this request never carries the raw IMSI. If getImsi returned null, the
			// NullPointerException from getBytes is caught here and mByteImsi stays null.
			mByteImsi = new AlgorithmProxy().SHA_1(mImsi.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If hashing failed, the imsi key is omitted and the request is still sent.
		if (mByteImsi != null) {
			request.addParameter("imsi", new String(Base64.encode(mByteImsi)));
		}
		request.addParameter("resume_network", "resume");
		request.addParameter("login_access", 1);
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 以Wap方式导航。
	 * 
	 * @param listener
	 *            回调函数
	 */
	public static Request navWap(RequestListener listener) {
		return navWap(listener, null);
	}

	/**
	 * 获取SSIC2
	 * 
	 * @param listener
	 *            回调函数
	 */
	public static void getSSIC2(RequestListener listener) {
		Request req = new Request(Constants.REQ_GET_SSIC2, listener);
		// Unlike reg2WapWithSsic2, this sends the IMSI string unhashed.
		req.addParameter("imsi", Utility.getImsi());
		getAgent().handleRequest(req);
	}

	/**
	 * 设置用户在线状态
	 * 
	 * @param listener
	 *            回调函数
	 * @param status
	 *            状态值
	 */
	public static void setPresence(RequestListener listener, int status) {
		Request request = new Request(Constants.REQ_SET_PRESENCE, listener);
		// presence_val goes out as a String here, while the navigation and registration helpers
		// put an Integer under the same key.
		request.addParameter("presence_val", String.valueOf(status));
		getAgent().handleRequest(request);
	}

	public static void removeChatRecords(BaseDataElement bde) {
		FLog.d("prinofen", "remove chat records");

		String type = cn.com.prinofen.javacore.v11.common.Utility
				.getChatDataType(bde);
		// The agent removes the records for this chat type before the type check below, so they
		// are removed even when bde is neither a Contact nor a Cluster and the method returns
		// early.
		getAgent().removeChatRecords(type);
		// Every element of slot 5 is cast to Conversation, so any other element type there throws
		// ClassCastException.
		BaseDataElement[] convers = getAgent().getData(5);

		String uri;
		// A Contact is matched by its URI and a Cluster by its id, both against each
		// conversation's target URI.
		if (bde instanceof Contact) {
			Contact c = (Contact) bde;
			uri = c.getUri();
		} else if (bde instanceof Cluster) {
			Cluster c = (Cluster) bde;
			uri = c.getId();
		} else {
			return;
		}
		if (convers != null) {
			for (BaseDataElement e : convers) {
				Conversation con = (Conversation) e;
				if (Util.equal(con.getTargetUri(), uri)) {
					// Only the first matching conversation has its messages cleared; the method
					// returns right after.
					con.clearMessage();
					return;
				}
			}
		}
	}

	/**
	 * 用户注销
	 * 
	 * @param listener
	 *            回调函数
	 * @return 返回请求
	 */
	public static Request logout(RequestListener listener) {
		Request request = new Request(Constants.REQ_LOGOUT, listener);
		getAgent().handleRequest(request);
		return request;
	}

	/**
	 * 取消请求
	 * 
	 * @param aimObjRequest
	 *            要取消的请求
	 * @param listener
	 *            回调函数
	 * @return 返回请求
	 */
	public static Request calcelRequest(Request aimObjRequest,
			RequestListener listener) {
		Request cancelReq = new Request(Constants.REQ_REMOVE_REQUEST, listener);
		// A null target still sends a cancel request, only without the object parameter.
		if (null != aimObjRequest) {
			cancelReq.addParameter("object", aimObjRequest);
		}
		getAgent().handleRequest(cancelReq);
		return cancelReq;
	}

	public static String getContactVersion() {
		return getAgent().getDataVersion(0);
	}

	/**
	 * 退出
	 * 
	 * @param listener
	 *            回调函数
	 */
	public static void quit(RequestListener listener) {
		Request request = new Request(Constants.REQ_LOGOUT, listener);
		// quit reuses the logout request type and differs only by EXIT_FLAG set to true.
		request.addParameter("EXIT_FLAG", Boolean.valueOf(true));
		getAgent().handleRequest(request);
	}

	public static void exit() {
		// Passes no listener, so no callback follows.
		quit(null);
	}
}
