/*
 * Turns each handled Intent action into a protocol request on the shared BzLogicManager socket and
 * reduces the reply to a status-code response for the caller's Action callback. Successful logins
 * store identity, credential and encrypted password in Account and StoreConfig, and the automatic
 * re-login paths read them back. Each login success starts a keep-alive chain: a Handler message
 * queued 230 s ahead sends a keep-alive whose success queues the next and whose repeated failure
 * leads to going offline or re-logging in. Network and kick events act on the same static state,
 * which the constructor sets up first.
 */
package com.obvalin.sdk.imps.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.sdk.args.StatusRspArgs;
import com.obvalin.sdk.certpic.MakeCertPicRspRets;
import com.obvalin.sdk.certpic.VerifyCertPicReqArgs;
import com.obvalin.sdk.certpic.VerifyCertPicRspRets;
import com.obvalin.sdk.common.IConnectivityEvent;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastKickNotifyArgs;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.login.inter.GetSmsPwdRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.GetSmsPwdResponseArgs;
import com.obvalin.sdk.imps.bop.login.inter.LoginBySmsPwdRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.LoginRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.MakeCertPicResponseArgs;
import com.obvalin.sdk.imps.bop.login.inter.ModifyPwdRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.OnlineStatus;
import com.obvalin.sdk.imps.bop.login.inter.OnlineStatusResult;
import com.obvalin.sdk.imps.bop.login.inter.RegisterWithCertPicRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResetPwdRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResetPwdResponseArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.bop.login.inter.SetUserOnlineStatusRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.SetUserOnlineStatusResponseArgs;
import com.obvalin.sdk.imps.bop.login.inter.UploadBuddyRequest;
import com.obvalin.sdk.imps.bop.login.inter.VerifyCertPicRequestArgs;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.imps.provider.ObvalinDatabaseHelper;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.DeleteMsgResult;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.user.login.BNKickNotifyArgs;
import com.obvalin.sdk.user.login.GetPresenceArgs;
import com.obvalin.sdk.user.login.GetPresenceResult;
import com.obvalin.sdk.user.login.GetSmsPwdReqArgs;
import com.obvalin.sdk.user.login.GetSmsPwdRspArgs;
import com.obvalin.sdk.user.login.KeepAliveArgs;
import com.obvalin.sdk.user.login.KeepAliveRspRets;
import com.obvalin.sdk.user.login.LoginArgs;
import com.obvalin.sdk.user.login.LoginWithPwdRspRets;
import com.obvalin.sdk.user.login.LoginWithSmsPwdReqRets;
import com.obvalin.sdk.user.login.LoginWithSmsPwdRspRets;
import com.obvalin.sdk.user.login.PresenceItem;
import com.obvalin.sdk.user.login.SetUserOnlineStatusReqArgs;
import com.obvalin.sdk.user.login.SetUserOnlineStatusRspArgs;
import com.obvalin.sdk.user.login.UploadBuddyListArgs;
import com.obvalin.sdk.user.login.UploadBuddyListRes;
import com.obvalin.sdk.user.passwd.ModifyPwdReqArgs;
import com.obvalin.sdk.user.passwd.ModifyPwdRspRets;
import com.obvalin.sdk.user.passwd.ResetPwdReqArgs;
import com.obvalin.sdk.user.passwd.ResetPwdRspRets;
import com.obvalin.sdk.user.register.RegisterWithCertPicReqArgs;
import com.obvalin.sdk.user.register.RegisterWithCertPicRspRets;
import com.obvalin.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registers with the dispatcher through getAction and receives network changes through
 * IConnectivityEvent; the login, keep-alive and network paths all meet on static fields, so every
 * instance shares one session state.
 */
public class AccountLogic extends BaseLogic implements IConnectivityEvent {

	public static final String SREVICE_RESTART = "android.net.conn.service_restart";

	public static final long TIMEOUT_LOGIN = 1000 * 30;// 30s
	/**
	 * Set as the timeout of the logout request in logout().
	 */
	public static final long TIMEOUT_LOGOUT = 5000;// 5s
	private static final String fTag = "AccountLogic";
	/**
	 * Milliseconds subtracted from the expiry in keepAliveAlarm, so the alarm fires 10 s before
	 * the given expiry; also the minimum trigger delay when that subtraction is not positive.
	 */
	private static final long fTimeAheadSendKeepAlive = 10000;
	/**
	 * In seconds, unlike the other timings: keepAliveAlarm uses it both as the upper limit and as
	 * the replacement for non-positive expiry values.
	 */
	private static final long fTimeDefaultKeepAliveExpiresTime = 240;
	/**
	 * Millisecond timeout set on every keep-alive request built by doKeepAlive.
	 */
	private static final long fTimeoutKeepAlive = 90000;
	/**
	 * Delay in milliseconds before the Handler sends the next keep-alive; 230000 equals the
	 * default trigger keepAliveAlarm computes, 240 * 1000 - 10000.
	 */
	private static final long myHandlerTimeOut = 230000;
	/**
	 * 保存注册的意图
	 */
	private List<String> actions = new ArrayList<String>();
	/**
	 * Static and overwritten by each construction; static methods such as doKeepAlive and the
	 * auto-login helpers read it, so calling them before any AccountLogic is built would hit a
	 * null context.
	 */
	private static Context mContext;
	/**
	 * Same lifetime as mContext: every request in this class, static or not, is sent through this
	 * manager.
	 */
	private static BzLogicManager bzLogicManager;
	private boolean mIsCanReg3;
	/**
	 * Created lazily by keepAliveAlarm together with the PendingIntent and receiver below, then
	 * reused for every later alarm.
	 */
	private static AlarmManager mAlarmManagerKeepAlive;// 闹钟管理器

	/**
	 * Built once with FLAG_CANCEL_CURRENT; cancleKeepAliveAlarm cancels the alarm through it but
	 * keeps the object for reuse.
	 */
	private static PendingIntent mPendingIntentKeepAlive;
	/**
	 * Non-null while registered: keepAliveAlarm registers it once and cancleKeepAliveAlarm
	 * unregisters and clears it.
	 */
	private static KeepAliveReceiver mKeepAliveReceiver;
	/**
	 * Written by onConnected and onDisconnected; doKeepAlive reads it after its third failure, and
	 * since it starts false, a failed round before the first connect event only sets the account
	 * offline.
	 */
	private static boolean networkIsConnected = false;

	/**
	 * Besides collecting the handled actions, publishes the manager and its context to the static
	 * fields that the rest of the class depends on.
	 */
	public AccountLogic(BzLogicManager bzLogicManager) {
		AccountLogic.bzLogicManager = bzLogicManager;
		AccountLogic.mContext = bzLogicManager.getContext();

		// getAction returns this list; onHandleAction has branches for only some of these names
		// and does nothing for the rest.
		actions = new ArrayList<String>();
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_SMSPWD");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_SMSPWD");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_AUTO");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_NAV_INFO");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_CANCEL_LOGIN");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGOUT");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_EXIT");
		actions.add(Intent.ACTION_BOOT_COMPLETED);// 系统开机启动广播
		actions.add(Intent.ACTION_SCREEN_ON);// 系统开屏
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_APP_RESUME");// 程序重新启动广播
		actions.add("com.obvalin.sdk.ACTION_KEEP_ALIVE");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_VERSION");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_CERTPIC");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTER_WITH_CERTPIC");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_VERIFY_CERPIC");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_CERTPIC");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_MODIFY_PWD");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_RESET_PWD");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_ONLINE_STATUS");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_UPLOAD_BUDDYLIST");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_CLEAR_ALL_DATA");
		actions.add("com.obvalin.sdk.logic.AccountLogic.ACTION_SET_USER_ONLINE_STATUS");
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first initializes the class. Messages carry no data: each one is only a timer tick, queued
	 * 230 s ahead by successful logins and keep-alives.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every tick starts a new keep-alive round at attempt 1, so the three-attempt retry
			// budget resets per round.
			doKeepAlive(1);
			super.handleMessage(msg);
		}
	};

	/**
	 * Schedules one keep-alive broadcast shortly before expiresTime seconds have passed, creating
	 * the alarm manager, PendingIntent and receiver on first use.
	 */
	public static void keepAliveAlarm(long expiresTime) {
		// Values above 240 and non-positive values both become 240, so the alarm is never set
		// further out than 230 s.
		if (expiresTime > fTimeDefaultKeepAliveExpiresTime || expiresTime <= 0) {
			expiresTime = fTimeDefaultKeepAliveExpiresTime;
		}
		if (mAlarmManagerKeepAlive == null) {
			mAlarmManagerKeepAlive = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		}
		if (mPendingIntentKeepAlive == null) {
			mPendingIntentKeepAlive = PendingIntent.getBroadcast(mContext, 0, new Intent("com.obvalin.sdk.ACTION_KEEP_ALIVE"),
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		if (mKeepAliveReceiver == null) {
			mKeepAliveReceiver = new KeepAliveReceiver();
			// Guarded by the null check, so repeated calls reuse one registered receiver rather
			// than adding another.
			AppReceivers.register(mContext, mKeepAliveReceiver, new IntentFilter("com.obvalin.sdk.ACTION_KEEP_ALIVE"));
		}
		// Converts seconds to milliseconds and subtracts the 10 s lead: 240 gives 230000 ms, 60
		// gives 50000 ms, and 5 gives -5000.
		long triggerTime = (expiresTime) * 1000 - fTimeAheadSendKeepAlive;
		// A non-positive result, as for expiresTime 5 or 10, is replaced by 10000 ms so the alarm
		// still lies in the future.
		triggerTime = triggerTime <= 0 ? fTimeAheadSendKeepAlive : triggerTime;
		// A one-shot RTC alarm against wall-clock time; it does not wake a sleeping device, and
		// since the PendingIntent is shared, a new call replaces any earlier pending alarm.
		mAlarmManagerKeepAlive.set(AlarmManager.RTC, System.currentTimeMillis() + triggerTime, mPendingIntentKeepAlive);
		if (LogF.DEBUG) {
			LogF.d(fTag, "keepAliveAlarm.expiresTime = " + expiresTime + ", triggerTime = " + triggerTime / 1000 + " s");
		}
	}

	/**
	 * Called from destroy(); after this, keep-alive broadcasts stop until keepAliveAlarm registers
	 * a new receiver.
	 */
	private void cancleKeepAliveAlarm() {
		if (mAlarmManagerKeepAlive != null && mPendingIntentKeepAlive != null) {
			mAlarmManagerKeepAlive.cancel(mPendingIntentKeepAlive);
		}
		if (mKeepAliveReceiver != null) {
			mContext.unregisterReceiver(mKeepAliveReceiver);
			// Clearing the field lets the next keepAliveAlarm call register a fresh receiver
			// instead of skipping registration.
			mKeepAliveReceiver = null;
		}
	}

	/**
	 * Sends one keep-alive request; count is the attempt number, 1 for a new round. A 200 reply
	 * schedules the next round and stores the refreshed credential; any other result retries until
	 * attempt 3 has failed and then either marks the account offline or starts an automatic login
	 * by stored login style.
	 */
	private static void doKeepAlive(final int count) {

		KeepAliveArgs _KeepAliveArgs = new KeepAliveArgs();
		// Attaches the value UserDataStore keeps under getSystemNotifyKey for the current user id.
		_KeepAliveArgs.setSysMsgId(UserDataStore.getSystemNotifyKey(mContext, Account.getUserId()));
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_KEEP_ALIVE, _KeepAliveArgs, new OnMcpResponse<KeepAliveRspRets>() {
			// Per-callback copy of the attempt number; each retry builds a new request and
			// callback, so it is incremented only once before being passed on.
			int time = count;

			@Override
			public void onMcpResponse(boolean isServerResponse, KeepAliveRspRets rsp, int statusCode) {
				Date nowTime = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The response body is only read for server responses; for transport failures rsp
				// is not used and statusCode carries the result.
				if (isServerResponse == true) {
					Log.i(fTag, sdf.format(nowTime) + " doKeepAlive statusCode>>>" + rsp.getRetCode());
				} else {
					Log.i(fTag, sdf.format(nowTime) + " doKeepAlive statusCode>>>" + statusCode);
				}
				if (isServerResponse == true) {
					if (200 == rsp.getRetCode()) {
						// Continues the chain: the next Handler tick, 230 s later, sends the
						// following keep-alive.
						handler.sendMessageDelayed(new Message(), myHandlerTimeOut);
						// Each successful keep-alive replaces the stored credential, which
						// autoLoginByPwd later sends as the password in style 1.
						StoreConfig.User.putString("USER_CREDENCIAL", rsp.getCredencial());
					} else {
						// Retry trace: attempt 1 fails, time becomes 2 and doKeepAlive(2) runs; if
						// that fails, doKeepAlive(3); when attempt 3 fails, time is 3 and the
						// fallback below runs, so a round has at most three requests.
						if (time < 3) {
							time++;
							doKeepAlive(time);
						} else {
							// Without a connection, as recorded by onConnected and onDisconnected,
							// no login is tried and the account just goes offline.
							if (networkIsConnected) {
								// A missing key counts as true here, which only sets the account
								// offline; every successful login writes false, so after one this
								// branch is skipped and automatic login is considered instead.
								if (StoreConfig.User.getBoolean("USER_CAN_LOGIN_FOR_AUTO", true)) {
									Account.setOnline(false);
								} else {
									// Requires both the connection and the
									// USER_CAN_LOGIN_FOR_CACHE flag written at login; the kicked
									// state is checked separately next.
									if (isCanLogin(networkIsConnected) == true) {
										if (Account.isKicked() == false) {
											int loginStyle = StoreConfig.User.getInt("USER_LOGIN_STYLE", -1);
											Log.d(fTag, "sdk自动登录 style>>>" + loginStyle);
											// Style 0 or 1 is the verify type stored as
											// USER_LOGIN_STYLE at login and goes through the
											// password path; style 2 goes through the SMS path.
											switch (loginStyle) {
												case 0:
												case 1:
													autoLoginByPwd(loginStyle, 0);
													break;
												case 2:
													autoLoginBySms(loginStyle, 0);
													break;
												// An unknown or missing style (-1) starts no login
												// and leaves the online flag unchanged.
												default:
													break;
											}
										} else {
											Account.setOnline(false);
											Log.d(fTag, "sdk不允许自动登录 Account.isKicked()>>>true");
										}
									} else {
										Account.setOnline(false);
										Log.d(fTag, "sdk不允许自动登录  isCanLogin(isNetworkConnected)>>>false");
									}
								}
							} else {
								Account.setOnline(false);
							}
						}
					}
				} else {
					// Transport failures use the same three-attempt budget and the same fallback
					// as server error codes.
					if (time < 3) {
						time++;
						doKeepAlive(time);
					} else {
						if (networkIsConnected) {
							if (StoreConfig.User.getBoolean("USER_CAN_LOGIN_FOR_AUTO", true)) {
								Account.setOnline(false);
							} else {
								if (isCanLogin(networkIsConnected) == true) {
									// 网络已连接且本地缓存的登录信息完整,可以进行自动登录
									if (Account.isKicked() == false) {
										// 用户未被踢掉
										int loginStyle = StoreConfig.User.getInt("USER_LOGIN_STYLE", -1);
										Log.d(fTag, "sdk自动登录 style>>>" + loginStyle);
										switch (loginStyle) {
											case 0:
											case 1:
												autoLoginByPwd(loginStyle, 0);
												break;
											case 2:
												autoLoginBySms(loginStyle, 0);
												break;
											default:
												break;
										}
									} else {
										Account.setOnline(false);
										Log.d(fTag, "sdk不允许自动登录 Account.isKicked()>>>true");
									}
								} else {
									Account.setOnline(false);
									Log.d(fTag, "sdk不允许自动登录  isCanLogin(isNetworkConnected)>>>false");
								}
							}
						} else {
							Account.setOnline(false);
						}
					}
				}
			}
		});
		// Gives each keep-alive attempt 90 s.
		request.setTimeout(fTimeoutKeepAlive);
		bzLogicManager.sendSocketRequest(request);
	}

	@Override
	public List<String> getAction() {
		return actions;
	}

	/**
	 * Routes by exact action string; LOGOUT and EXIT share one handler, and actions with no branch
	 * return without calling the callback.
	 */
	@Override
	public void onHandleAction(final Intent intent, final Action<?> callback) {

		final String action = intent.getAction();

		// Every handler below reads its request object from the extra whose key is the action
		// string itself.
		if ("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN".equals(action)) {
			login(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGOUT".equals(action) || "com.obvalin.sdk.logic.AccountLogic.ACTION_EXIT".equals(action)) {
			logout(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_CERTPIC".equals(action)) {
			makeCertPic(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_VERIFY_CERPIC".equals(action)) {
			VerifyCertPic(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTER_WITH_CERTPIC".equals(action)) {
			RegisterWithCertPic(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_MODIFY_PWD".equals(action)) {
			ModifyPwd(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_RESET_PWD".equals(action)) {
			resetPassword(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_ONLINE_STATUS".equals(action)) {
			getOnlineStatus(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_UPLOAD_BUDDYLIST".equals(action)) {
			uploadBuddyList(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_SMSPWD".equals(action)) {
			loginBySmsPwd(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_SMSPWD".equals(action)) {
			getSmsPwd(intent, callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_AUTO".equals(action)) {
			autoLogin(callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_CLEAR_ALL_DATA".equals(action)) {
			clearAllData(callback);
		} else if ("com.obvalin.sdk.logic.AccountLogic.ACTION_SET_USER_ONLINE_STATUS".equals(action)) {
			setUserOnlineStatus(intent, callback);
		}
	}

	/**
	 * Password login: validates the Intent, records appkey and identity, picks the password to
	 * send, then sends CMD_REG2; the reply code reaches the callback, and on 200 the session is
	 * saved and the keep-alive chain started.
	 */
	private void login(Intent intent, Action<?> callback) {

		// Status -10 means no Intent and -11 means no request extra; these early returns call the
		// callback without a null check, unlike the response path.
		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		// The extra key is the action string; when no such extra is present the result is null and
		// the callback gets -11.
		LoginRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		// The appkey must be set before the next lines, because the user id and socket identity
		// are built as loginValue@appkey from it; for login value alice and appkey k1 both become
		// alice@k1.
		Account.setAppkey(requestArgs.getAppkey());
		StoreConfig.User.putString("USER_APPKEY", requestArgs.getAppkey());
		StoreConfig.setUserId(requestArgs.getLoginValue() + "@" + Account.getAppkey());
		bzLogicManager.setIdentity(requestArgs.getLoginValue() + "@" + Account.getAppkey());
		final LoginArgs _LoginArgs = new LoginArgs();
		_LoginArgs.setLoginType(requestArgs.getLoginType());
		_LoginArgs.setLoginValue(requestArgs.getLoginValue() + "@" + requestArgs.getAppkey());
		_LoginArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
		try {
			// Reuses the stored encrypted password only when cached login is allowed, the raw
			// login value equals CURRENT_STR_USER_ID and the supplied password equals the first 11
			// characters of the stored one; the eleven-character default keeps subSequence(0, 11)
			// in range when nothing is stored.
			if (StoreConfig.User.isCanLoginForCache() == true
					&& requestArgs.getLoginValue().equals(StoreConfig.Client.getString("CURRENT_STR_USER_ID", null))
					&& StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", "           ").subSequence(0, 11)
							.equals(requestArgs.getPwd())) {
				_LoginArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", null));
			} else {
				// Otherwise the plain password is encrypted by ServerConfig.Encrypt; if that
				// throws UnsupportedEncodingException the trace is printed and the request goes
				// out with no password set.
				_LoginArgs.setPwd(new ServerConfig.Encrypt().encrypt(requestArgs.getPwd()));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 判断是否是安全模式 如果是保存安全模式Key
		if (requestArgs.getVerifyType() == 1) {
			// Verify type 1 runs after the password choice above, so its plain password replaces
			// whatever was set there; the Base64 of its bytes is kept as the safe-mode key in
			// memory and in StoreConfig.
			_LoginArgs.setVerifyType(requestArgs.getVerifyType());
			_LoginArgs.setPwd(requestArgs.getPwd());
			// getBytes() uses the platform default charset, and Base64.DEFAULT appends a line
			// break to the encoded text.
			Account.setSafeModeKey(Base64.encodeToString(requestArgs.getPwd().getBytes(), Base64.DEFAULT));
			StoreConfig.User.putString("SafeModeKey", Account.getSafeModeKey());
		}

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_REG2, _LoginArgs, new OnMcpResponse<LoginWithPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, LoginWithPwdRspRets rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				// Server replies carry their own code; transport failures report statusCode, so
				// callers see one code space for both.
				resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
				if (isServerResponse == true && rsp.getRetCode() == 200) {
					// Session state is saved before the keep-alive tick is queued and the status
					// broadcast sent, so both follow an already stored credential.
					loginAfterHandler(_LoginArgs, rsp);
					handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
					// Sent with Context.sendBroadcast, unlike the kick and auto-login-failure
					// notices, which use LocalBroadcastManager.
					AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
				} else {
					// Any failure, from the server or the transport, closes the socket connection.
					bzLogicManager.closeSocketConn();
				}

				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Shared by login, autoLogin and autoLoginByPwd: marks the account online and writes the keys
	 * the automatic paths read back, notably USER_LOGIN_STYLE for the style switch,
	 * USER_CAN_LOGIN_FOR_CACHE for isCanLogin, and USER_CAN_LOGIN_FOR_AUTO set to false, which
	 * lets doKeepAlive and onNetworkChanged attempt re-login.
	 */
	private static void loginAfterHandler(LoginArgs _LoginArgs, LoginWithPwdRspRets _LoginWithPwdRspRets) {
		Account.setOnline(true);// 登录成功
		// The stored user id is the suffixed login value, e.g. alice@k1, which the auto-login
		// helpers later send as the login value unchanged.
		Account.setUserId(_LoginArgs.getLoginValue());
		Account.setUserType(_LoginArgs.getLoginType());
		Account.setCredential(_LoginWithPwdRspRets.getCredencial());
		Account.setEncryptedPassword(_LoginArgs.getPwd());
		// 保存账号信息
		StoreConfig.Client.putString("CURRENT_STR_USER_ID", _LoginArgs.getLoginValue());
		StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO", false);
		StoreConfig.User.putString("USER_ID", _LoginArgs.getLoginValue());
		StoreConfig.User.putInt("USER_LOGIN_STYLE", _LoginArgs.getVerifyType());// 保存登录状态
		StoreConfig.User.putString("USER_CREDENCIAL", _LoginWithPwdRspRets.getCredencial());
		StoreConfig.User.putInt("CURRENT_LOGIN_TYPE", _LoginArgs.getLoginType());
		StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD", _LoginArgs.getPwd());
		StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);
	}

	/**
	 * SMS-password login: same validation, identity setup and cached-password choice as login, but
	 * sends CMD_LOGIN_BY_SMSPWD with the SMS key and verify type, and persists the session inline
	 * instead of through loginAfterHandler.
	 */
	private void loginBySmsPwd(Intent intent, Action<?> callback) {

		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		LoginBySmsPwdRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		Account.setAppkey(requestArgs.getAppkey());
		StoreConfig.User.putString("USER_APPKEY", requestArgs.getAppkey());
		StoreConfig.setUserId(requestArgs.getLoginValue() + "@" + Account.getAppkey());
		bzLogicManager.setIdentity(requestArgs.getLoginValue() + "@" + Account.getAppkey());

		final LoginWithSmsPwdReqRets _LoginSmsPwdArgs = new LoginWithSmsPwdReqRets();
		_LoginSmsPwdArgs.setRegType(requestArgs.getLoginType());
		_LoginSmsPwdArgs.setRegValue(requestArgs.getLoginValue() + "@" + requestArgs.getAppkey());
		_LoginSmsPwdArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
		_LoginSmsPwdArgs.setVerifyType(requestArgs.getVerifyType());
		// The SMS key comes from the request; getSmsPwd stores the server's key under
		// USER_LOGIN_SMSKEY, which the automatic SMS login reuses.
		_LoginSmsPwdArgs.setSmsKey(requestArgs.getSmsKey());
		try {
			if (StoreConfig.User.isCanLoginForCache() == true
					&& requestArgs.getLoginValue().equals(StoreConfig.Client.getString("CURRENT_STR_USER_ID", null))
					&& StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", "           ").subSequence(0, 11).equals(requestArgs.getPwd())) {
				_LoginSmsPwdArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", null));
			} else {
				_LoginSmsPwdArgs.setPwd(new ServerConfig.Encrypt().encrypt(requestArgs.getPwd()));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_LOGIN_BY_SMSPWD, _LoginSmsPwdArgs, new OnMcpResponse<LoginWithSmsPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, LoginWithSmsPwdRspRets rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				// This response type reports its code through getStatusCode rather than
				// getRetCode.
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				if (isServerResponse == true && rsp.getStatusCode() == 200) {
					// Writes the same Account and StoreConfig keys as loginAfterHandler; a key
					// added there has to be added here and in the other SMS success paths for the
					// automatic logins to see it.
					Account.setOnline(true);
					Account.setUserId(_LoginSmsPwdArgs.getRegValue());
					Account.setUserType(_LoginSmsPwdArgs.getRegType());
					Account.setCredential(rsp.getCredencial());
					Account.setEncryptedPassword(_LoginSmsPwdArgs.getPwd());
					// 保存账号信息
					StoreConfig.Client.putString("CURRENT_STR_USER_ID", _LoginSmsPwdArgs.getRegValue());
					StoreConfig.User.putString("USER_ID", _LoginSmsPwdArgs.getRegValue());
					StoreConfig.User.putInt("USER_LOGIN_STYLE", _LoginSmsPwdArgs.getVerifyType());// 保存登录状态
					StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO", false);
					StoreConfig.User.putString("USER_CREDENCIAL", rsp.getCredencial());
					StoreConfig.User.putInt("CURRENT_LOGIN_TYPE", _LoginSmsPwdArgs.getRegType());
					StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD", _LoginSmsPwdArgs.getPwd());
					StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);// 保存一些登录是需要的信息
					handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
					AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
				} else {
					bzLogicManager.closeSocketConn();
				}
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Clears the local status before contacting the server, so the account is offline even while
	 * CMD_UN_REG is pending; destroy() then runs on any reply, success or failure.
	 */
	private void logout(Intent intent, final Action<?> callback) {

		// 将登录状态置为离线
		Account.clearStatus();

		// 客户端发起登出请求
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_UN_REG, new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, StatusRspArgs rsp, int statusCode) {

				ResponseArgs responseArgs = new ResponseArgs();
				responseArgs.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);

				// Runs before the callback, so by the time the caller is notified the keep-alive
				// alarm is cancelled and the account is offline.
				AccountLogic.this.destroy();
				if (callback != null) {
					((Action) callback).run(responseArgs);
				}
			}
		});
		request.setTimeout(TIMEOUT_LOGOUT);
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Requests a verification picture with no arguments; picture data, key and type are copied
	 * only on a 200 reply, otherwise the callback gets just the code.
	 */
	private void makeCertPic(Intent intent, final Action<?> callback) {
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_MAKE_PIC, new OnMcpResponse<MakeCertPicRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, MakeCertPicRspRets rsp, int statusCode) {
				MakeCertPicResponseArgs args = new MakeCertPicResponseArgs();
				args.setRetCode(isServerResponse ? rsp.getRetCode() : statusCode);
				if (isServerResponse == true && rsp.getRetCode() == 200) {
					args.setCertPicBase64Str(rsp.getCertPicBase64Str());
					args.setCertPicKey(rsp.getCertPicKey());
					args.setPicType(rsp.getPicType());
				}
				if (callback != null) {
					((Action) callback).run(args);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Reads desc and presence from the extra with no null checks, so it needs a non-null Intent
	 * carrying the request object.
	 */
	private void setUserOnlineStatus(Intent intent, final Action<?> callback) {
		SetUserOnlineStatusReqArgs args = new SetUserOnlineStatusReqArgs();
		SetUserOnlineStatusRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		args.setDesc(requestArgs.getDesc());
		args.setPresence(requestArgs.getPresence());
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_SET_SETUSERONLINESTATUS, args, new OnMcpResponse<SetUserOnlineStatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, SetUserOnlineStatusRspArgs result, int statusCode) {
				int code = 0;
				// Server replies report getStatusCode, transport failures the raw statusCode.
				code = (isServerResponse ? result.getStatusCode() : statusCode);
				SetUserOnlineStatusResponseArgs response = new SetUserOnlineStatusResponseArgs();
				response.setStatusCode(code);
				if (callback != null) {
					((Action) callback).run(response);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Wipes local data, then asks the server to clear its copies. The callback gets 200 right
	 * after the three requests are sent, without waiting for them, and may get a second 200 later
	 * from deleteNotiyServer; any exception in the local steps gives 400 instead.
	 */
	private void clearAllData(final Action<?> callback) {
		SQLiteDatabase db = null;
		try {
			// The database is closed in the finally block whether clearing succeeds or throws.
			db = DatabaseUtil.getDatabase(mContext, 2);
			ObvalinDatabaseHelper.clearDatabase(db);
			// 清除用户文件目录 包括子目录
			String path = String.format((Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + StoreConfig.DIR_PUBLLIC_ROOT + File.separator + "%1$s", Account.getUserId());
			File file = new File(path);
			// Empties the tree first because File.delete removes only empty directories; the
			// emptied root is deleted on the next line.
			deleteAllFiles(file); // 删除完里面所有内容
			file.delete();
			// Each of the three server requests logs or reports its own outcome, and a failure
			// there does not change the code already given to the callback.
			delContactMsgServer(callback);
			deleteGroupMsgServer(callback);
			deleteNotiyServer(callback);
			if (callback != null) {
				ResponseArgs response = new ResponseArgs();
				response.setStatusCode(200);
				((Action) callback).run(response);
			}
		} catch (Exception e) {
			if (callback != null) {
				ResponseArgs response = new ResponseArgs();
				response.setStatusCode(400);
				((Action) callback).run(response);
			}
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 递归删除目录下的所有文件及子目录
	 */
	private void deleteAllFiles(File root) {
		// Recursively deletes everything under root but, for a directory, not root itself; a plain
		// file root is deleted directly.
		if (root.isFile()) {
			root.delete();
		} else if (root.isDirectory()) {
			File files[] = root.listFiles();
			// listFiles returns null on an I/O error, in which case the directory is left as is.
			if (files != null) {
				for (File f : files) {
					// Subdirectories are emptied depth first and then deleted; exceptions from
					// delete are ignored and a failed delete only returns false.
					if (f.isDirectory()) {
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					} else {
						if (f.exists()) {
							deleteAllFiles(f);
							try {
								f.delete();
							} catch (Exception e) {
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Sends the contact-message delivery mark with sync key Integer.MAX_VALUE, the largest
	 * possible int; the reply is only logged.
	 */
	private void delContactMsgServer(final Action<?> callback) {
		DeleteMsgReqArgs deleteMessage = new DeleteMsgReqArgs();
		deleteMessage.setSyncKey(Integer.MAX_VALUE);
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_MARK_MSG_DELIVERY_CONTACT, deleteMessage, new OnMcpResponse<DeleteMsgResult>() {
			@Override
			public void onMcpResponse(boolean isServerResponse, DeleteMsgResult result, int statusCode) {
				// 查看服务器是否删除成功
				if (LogF.DEBUG) {
					LogF.d(fTag, "delMsgServer receive message response is "
							+ ((result == null) ? null : result.getStatusCode()));
				}
				// Only success is logged; a null or failed result passes silently.
				if (result != null && result.getStatusCode() == 200) {
					Log.i(fTag, "服务器二人消息缓存清除完毕");
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Same request as delContactMsgServer but for group messages, with its own command.
	 */
	private void deleteGroupMsgServer(final Action<?> callback) {
		DeleteMsgReqArgs deleteMessage = new DeleteMsgReqArgs();
		deleteMessage.setSyncKey(Integer.MAX_VALUE);
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_MARK_MSG_DELIVERY_GROUP, deleteMessage, new OnMcpResponse<DeleteMsgResult>() {
			@Override
			public void onMcpResponse(boolean isServerResponse, DeleteMsgResult result, int statusCode) {
				if (LogF.DEBUG) {
					LogF.d(fTag, "delMsgServer receive message response is "
							+ ((result == null) ? null : result.getStatusCode()));
				}
				if (result != null && result.getStatusCode() == 200) {
					Log.i(fTag, "服务器群组消息缓存清除完毕");
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);

	}

	/**
	 * Third clearing request; unlike the other two, its 200 reply calls the callback, which
	 * clearAllData has already called once.
	 */
	private void deleteNotiyServer(final Action<?> callback) {
		DeleteMsgReqArgs deleteMessage = new DeleteMsgReqArgs();
		deleteMessage.setSyncKey(Integer.MAX_VALUE);
		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_NOTIFY_PULL_STATU, deleteMessage, new OnMcpResponse<DeleteMsgResult>() {
			@Override
			public void onMcpResponse(boolean isServerResponse, DeleteMsgResult result, int statusCode) {
				// 查看服务器是否删除成功
				if (LogF.DEBUG) {
					LogF.d(fTag, "receive message response is "
							+ ((result == null) ? null : result.getStatusCode()));
				}
				// A null result, a non-200 code or a null callback all leave the caller unnotified
				// from here.
				if (result != null && result.getStatusCode() == 200 && callback != null) {
					ResponseArgs resp = new ResponseArgs();
					resp.setStatusCode(200);
					((Action) callback).run(resp);
				}

			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Re-login from stored data on request: checks that cached login is allowed and the account is
	 * not kicked, then sends a password or SMS login by the stored style; callback codes -10, -11
	 * and -12 mark those three refusals in order.
	 */
	private void autoLogin(final Action<?> callback) {
		if (StoreConfig.User.isCanLoginForCache() == true) {
			if (Account.isKicked() == false) {
				final int loginStyle = StoreConfig.User.getInt("USER_LOGIN_STYLE", -1);
				Log.i(fTag, "autoLogin style>>>" + loginStyle);
				switch (loginStyle) {
					case 0: // 密码登录
					case 1:{
						final LoginArgs _LoginArgs = new LoginArgs();
						// Login type is always 2 here and the password is the stored encrypted one
						// for both styles 0 and 1, unlike autoLoginByPwd, which sends the stored
						// credential for style 1.
						_LoginArgs.setLoginType(2);
						_LoginArgs.setLoginValue(StoreConfig.User.getString("USER_ID", ""));
						_LoginArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
						_LoginArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", null));
						_LoginArgs.setVerifyType(loginStyle);
				
						// Identity is the stored suffixed user id, so the appkey is not appended
						// again.
						bzLogicManager.setIdentity(StoreConfig.User.getString("USER_ID", ""));

						McpRequest request = new McpRequest<>(ClientInfoMap.CMD_REG2, _LoginArgs, new OnMcpResponse<LoginWithPwdRspRets>() {

							@Override
							public void onMcpResponse(boolean isServerResponse, LoginWithPwdRspRets rsp, int statusCode) {
								ResponseArgs resp = new ResponseArgs();
								resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
								Log.i(fTag, "autoLogin isServerResponse>>>" + isServerResponse);
								Log.i(fTag, "autoLogin resp.getStatusCode>>>" + resp.getStatusCode());
								if (isServerResponse == true && rsp.getRetCode() == 200) {

									// The appkey is restored from USER_APPKEY because this path
									// never received one from the caller.
									Account.setAppkey(StoreConfig.User.getString("USER_APPKEY", ""));
									loginAfterHandler(_LoginArgs, rsp);
									handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
									AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
								} else {
									bzLogicManager.closeSocketConn();
								}

								if (callback != null) {
									((Action) callback).run(resp);
								}

							}
						});
						Log.i(fTag, "autoLogin request>>>" + request.toString());
						bzLogicManager.sendSocketRequest(request);
						break;
					}
					case 2: {

						final LoginWithSmsPwdReqRets _LoginSmsPwdArgs = new LoginWithSmsPwdReqRets();
						// The SMS path always uses registration type 1 and the SMS key saved by
						// getSmsPwd, falling back to an empty string when none is stored.
						_LoginSmsPwdArgs.setRegType(1);
						Log.i(fTag, "autoLogin setRegValue>>>" + StoreConfig.User.getString("USER_ID", ""));
						_LoginSmsPwdArgs.setRegValue(StoreConfig.User.getString("USER_ID", ""));
						_LoginSmsPwdArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
						_LoginSmsPwdArgs.setVerifyType(loginStyle);
						_LoginSmsPwdArgs.setSmsKey(StoreConfig.User.getString("USER_LOGIN_SMSKEY", ""));
						_LoginSmsPwdArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", ""));
				
						bzLogicManager.setIdentity(StoreConfig.User.getString("USER_ID", ""));
						McpRequest request = new McpRequest<>(_LoginSmsPwdArgs, new OnMcpResponse<LoginWithSmsPwdRspRets>() {

							@Override
							public void onMcpResponse(boolean isServerResponse, LoginWithSmsPwdRspRets rsp, int statusCode) {
								ResponseArgs resp = new ResponseArgs();
								resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
								Log.i(fTag, "autoLogin isServerResponse>>>" + isServerResponse);
								Log.i(fTag, "autoLogin resp.getStatusCode>>>" + resp.getStatusCode());
								// Same persisted keys as loginAfterHandler, plus the appkey
								// restored from USER_APPKEY.
								if (isServerResponse == true && rsp.getStatusCode() == 200) {
									Account.setOnline(true);
									Account.setAppkey(StoreConfig.User.getString("USER_APPKEY", ""));
									Account.setUserId(_LoginSmsPwdArgs.getRegValue());
									Account.setUserType(_LoginSmsPwdArgs.getRegType());
									Account.setCredential(rsp.getCredencial());
									Account.setEncryptedPassword(_LoginSmsPwdArgs.getPwd());
									// 保存账号信息
									StoreConfig.Client.putString("CURRENT_STR_USER_ID", _LoginSmsPwdArgs.getRegValue());
									StoreConfig.User.putString("USER_ID", _LoginSmsPwdArgs.getRegValue());
									StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO", false);
									StoreConfig.User.putInt("USER_LOGIN_STYLE", _LoginSmsPwdArgs.getVerifyType());// 保存登录状态
									StoreConfig.User.putString("USER_CREDENCIAL", rsp.getCredencial());
									StoreConfig.User.putInt("CURRENT_LOGIN_TYPE", _LoginSmsPwdArgs.getRegType());
									StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD", _LoginSmsPwdArgs.getPwd());
									StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);// 保存一些登录是需要的信息
									handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
									AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
								} else {
									bzLogicManager.closeSocketConn();
								}

								if (callback != null) {
									((Action) callback).run(resp);
								}
							}
						});
						Log.i(fTag, "autoLogin request>>>" + request.toString());
						bzLogicManager.sendSocketRequest(request);
						break;
					}
					// -12: a stored style other than 0, 1 or 2, including the -1 default when no
					// style was saved.
					default:
						if (callback != null) {
							ResponseArgs resp = new ResponseArgs();
							resp.setStatusCode(-12);
							((Action) callback).run(resp);
						}
						break;
				}
			} else {
				// Reached when the account is marked kicked; the callback gets -11.
				Log.i(fTag, "autoLogin isKicked>>>>false");
				if (callback != null) {
					ResponseArgs resp = new ResponseArgs();
					resp.setStatusCode(-11);
					((Action) callback).run(resp);
				}
			}
		} else {
			Log.i(fTag, "autoLogin !StoreConfig.User.isCanLoginForCache()>>>>false");
			if (callback != null) {
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(-10);
				((Action) callback).run(resp);
			}
		}
	}

	/**
	 * Requests an SMS password for a mobile number, generating keyA when absent, and on success
	 * saves the returned SMS key and the keyA used for later SMS logins.
	 */
	private void getSmsPwd(Intent intent, Action<?> callback) {

		if (intent == null) {
			GetSmsPwdResponseArgs responseArgs = new GetSmsPwdResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		GetSmsPwdRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			GetSmsPwdResponseArgs responseArgs = new GetSmsPwdResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}

		Log.i(fTag, "获取短信验证码");
		final GetSmsPwdReqArgs _pwdRequestArgs = new GetSmsPwdReqArgs();
		// A null or empty keyA is replaced by a random UUID string, so the server always receives
		// one.
		_pwdRequestArgs.setKeyA(StringUtils.isNullOrEmpty(requestArgs.getKeyA()) ? UUID.randomUUID().toString() : requestArgs.getKeyA());
		_pwdRequestArgs.setMobileNo(requestArgs.getMobileNo());
		// Uses the appkey already held by Account, so the stored user id follows whatever appkey
		// the last login, registration or reset set.
		StoreConfig.setUserId(requestArgs.getMobileNo() + "@" + Account.getAppkey());

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_GET_SMSPWD, _pwdRequestArgs, new OnMcpResponse<GetSmsPwdRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, GetSmsPwdRspArgs rsp, int statusCode) {
				GetSmsPwdResponseArgs resp = new GetSmsPwdResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				if (isServerResponse == true && rsp.getStatusCode() == 200) {
					resp.setKeyB(rsp.getKeyB());
					resp.setSmsKey(rsp.getSmsKey());
					// Both values are saved only on a 200 reply; autoLogin and autoLoginBySms read
					// USER_LOGIN_SMSKEY back.
					StoreConfig.User.putString("USER_LOGIN_SMSKEY", rsp.getSmsKey());
					StoreConfig.User.putString("USER_LOGIN_KEYA", _pwdRequestArgs.getKeyA());
				}
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		Log.i(fTag, "getSmsPwd request>>>" + request);
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Checks a user's answer against the picture key from makeCertPic and returns only the result
	 * code.
	 */
	private void VerifyCertPic(Intent intent, Action<?> callback) {
		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		VerifyCertPicRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}

		VerifyCertPicReqArgs _VerifyCertPicReqArgs = new VerifyCertPicReqArgs();
		_VerifyCertPicReqArgs.setCertPicKey(requestArgs.getCertPicKey());
		_VerifyCertPicReqArgs.setVerifyValue(requestArgs.getVerifyValue());

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_VERIFY_PIC, _VerifyCertPicReqArgs, new OnMcpResponse<VerifyCertPicRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, VerifyCertPicRspRets rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Registers an account with a verified picture; the password is sent as given, without the
	 * encryption used by login.
	 */
	private void RegisterWithCertPic(Intent intent, Action<?> callback) {

		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		RegisterWithCertPicRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		// The request's appkey becomes the session appkey and is stored before the suffix check
		// below uses it.
		Account.setAppkey(requestArgs.getAppkey());
		StoreConfig.User.putString("USER_APPKEY", requestArgs.getAppkey());
		RegisterWithCertPicReqArgs _pwdRequestArgs = new RegisterWithCertPicReqArgs();
		_pwdRequestArgs.setCertPicKey(requestArgs.getCertPicKey());
		_pwdRequestArgs.setCertPicValue(requestArgs.getCertPicValue());
		_pwdRequestArgs.setPwd(requestArgs.getPwd());
		_pwdRequestArgs.setRegType(requestArgs.getRegType());
		// regValue 需带上 @appkey 后缀
		if (requestArgs.getRegValue().contains("@" + requestArgs.getAppkey())) {
			// contains, not a suffix test, decides: alice with appkey k1 becomes alice@k1, and
			// alice@k1 is sent unchanged.
			_pwdRequestArgs.setRegValue(requestArgs.getRegValue());
		} else {
			_pwdRequestArgs.setRegValue(requestArgs.getRegValue() + "@" + requestArgs.getAppkey());
		}

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_REG, _pwdRequestArgs, new OnMcpResponse<RegisterWithCertPicRspRets>() {
			@Override
			public void onMcpResponse(boolean isServerResponse, RegisterWithCertPicRspRets rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Changes the password; besides the usual -10 and -11, an empty old or new password also
	 * yields -11 before anything is sent.
	 */
	private void ModifyPwd(Intent intent, Action<?> callback) {

		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		ModifyPwdRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		if (StringUtils.isNullOrEmpty(requestArgs.getNewPassword()) || StringUtils.isNullOrEmpty(requestArgs.getOldPassword())) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		ModifyPwdReqArgs _ModifyPwdReqArgs = new ModifyPwdReqArgs();

		String oldPwd = requestArgs.getOldPassword();
		String newPwd = requestArgs.getNewPassword();
		try {
			// Both passwords are combined by encryptForModifyPwd into the single passwd field; on
			// UnsupportedEncodingException the field stays unset and the request is still sent.
			_ModifyPwdReqArgs.setPasswd(new ServerConfig.Encrypt().encryptForModifyPwd(oldPwd, newPwd));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		_ModifyPwdReqArgs.setRegType(requestArgs.getRegType());
		// regValue 需带上 @appkey 后缀
		if (requestArgs.getRegValue().contains("@" + Account.getAppkey())) {
			// Unlike registration, the suffix comes from the current Account appkey, so this
			// relies on an earlier login, registration or reset having set it.
			_ModifyPwdReqArgs.setRegValue(requestArgs.getRegValue());
		} else {
			_ModifyPwdReqArgs.setRegValue(requestArgs.getRegValue() + "@" + Account.getAppkey());
		}

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_MODIFY_PWD, _ModifyPwdReqArgs, new OnMcpResponse<ModifyPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, ModifyPwdRspRets rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Asks the server to reset the password and passes the new password to the callback on a 200
	 * reply.
	 */
	private void resetPassword(Intent intent, Action<?> callback) {

		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		ResetPwdRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}
		// Setting the appkey first matters: the suffix check below reads Account.getAppkey(),
		// which now equals the request's appkey.
		Account.setAppkey(requestArgs.getAppkey());
		StoreConfig.User.putString("USER_APPKEY", requestArgs.getAppkey());

		ResetPwdReqArgs _ResetPwdReqArgs = new ResetPwdReqArgs();
		_ResetPwdReqArgs.setRegType(requestArgs.getRegType());
		// regValue 需带上 @appkey 后缀
		if (requestArgs.getRegValue().contains("@" + Account.getAppkey())) {
			_ResetPwdReqArgs.setRegValue(requestArgs.getRegValue());
		} else {
			_ResetPwdReqArgs.setRegValue(requestArgs.getRegValue() + "@" + Account.getAppkey());
		}

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_RESET_PWD, _ResetPwdReqArgs, new OnMcpResponse<ResetPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, ResetPwdRspRets rsp, int statusCode) {
				ResetPwdResponseArgs resp = new ResetPwdResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
				if (isServerResponse == true && rsp.getRetCode() == 200) {
					resp.setNewPwd(rsp.getNewPwd());
				}
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	@SuppressWarnings("unchecked")
	private void getOnlineStatus(Intent intent, Action<?> callback) {

		if (intent == null) {
			OnlineStatusResult resp = new OnlineStatusResult();
			resp.setStatusCode(-10);
			((Action) callback).run(resp);
			return;
		}

		// getStringArrayListExtra returns null when the extra is missing; both null and an empty
		// list give -11.
		List<String> userIds = (List<String>) intent.getStringArrayListExtra(intent.getAction());
		if (userIds == null || userIds.size() <= 0) {
			OnlineStatusResult resp = new OnlineStatusResult();
			resp.setStatusCode(-11);
			((Action) callback).run(resp);
			return;
		}
		// 用户Id需带上 @appkey 后缀
		List<String> newList = new ArrayList<String>();
		GetPresenceArgs _GetPresenceArgs = new GetPresenceArgs();
		for (int i = 0; i < userIds.size(); i++) {
			// Example with appkey k1: bob becomes bob@k1 and bob@k1 is kept, so passing both forms
			// sends bob@k1 twice.
			if (userIds.get(i).contains("@" + Account.getAppkey())) {
				newList.add(userIds.get(i));
			} else {
				newList.add(userIds.get(i) + "@" + Account.getAppkey());
			}
		}
		_GetPresenceArgs.setUserList(newList);

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_GET_ONLINE_STATUS, _GetPresenceArgs, new OnMcpResponse<GetPresenceResult>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, GetPresenceResult rsp, int statusCode) {

				OnlineStatusResult resp = new OnlineStatusResult();
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				if (isServerResponse == true && rsp.getStatusCode() == 200) {
					List<OnlineStatus> listResult = new ArrayList<OnlineStatus>();
					List<PresenceItem> lists = rsp.getResList();
					// A 200 reply with a null or empty result list still gives the callback an
					// empty list, never null.
					if (lists != null && lists.size() > 0) {
						for (PresenceItem bodyRes : lists) {
							OnlineStatus status = new OnlineStatus();
							// 去掉 @appkey 后缀；userId 仅为 @appkey 时原样保留
							if (bodyRes.getUserId().contains("@" + Account.getAppkey()) && !bodyRes.getUserId().equals("@" + Account.getAppkey())) {
								// split takes a regular expression and drops trailing empty
								// strings: bob@k1 gives bob, but a bare @k1 would give an empty
								// array, which is why that exact value is passed through
								// unchanged.
								status.setUserId(bodyRes.getUserId().split("@" + Account.getAppkey())[0]);
							} else {
								status.setUserId(bodyRes.getUserId());
							}
							status.setPresenceValue(bodyRes.getPresenceValue());
							listResult.add(status);
						}
					}
					// resList is set only on 200; other replies leave it at OnlineStatusResult's
					// own initial value.
					resp.setResList(listResult);
				}
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Uploads the buddy list with its version; the owner set from the request is overwritten a few
	 * lines below by Account.getUserId(), so the signed-in user is always sent as owner.
	 */
	private void uploadBuddyList(Intent intent, Action<?> callback) {

		if (intent == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) callback).run(responseArgs);
			return;
		}

		UploadBuddyRequest requestArgs = intent.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			ResponseArgs responseArgs = new ResponseArgs();
			responseArgs.setStatusCode(-11);
			((Action) callback).run(responseArgs);
			return;
		}

		UploadBuddyListArgs _UploadBuddyListArgs = new UploadBuddyListArgs();
		_UploadBuddyListArgs.setOwnerId(requestArgs.getUserId());
		_UploadBuddyListArgs.setBuddyListVersion(requestArgs.getBuddyListVersion());
		_UploadBuddyListArgs.setBuddyList(requestArgs.getBuddyList());
		_UploadBuddyListArgs.setOwnerId(Account.getUserId());

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_UPLOAD_BUDDYLIST, _UploadBuddyListArgs, new OnMcpResponse<UploadBuddyListRes>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, UploadBuddyListRes rsp, int statusCode) {
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				if (callback != null) {
					((Action) callback).run(resp);
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * Subscribes this logic to kick notifications; ReceiverLogic then delivers them through
	 * onHandleNotify.
	 */
	public void registerNotify(ReceiverLogic receiverFactory) {
		receiverFactory.registerAction(ClientInfoMap.CMD_KICK_NOTIFY, this);
	}

	/**
	 * Handles a kick: tears down the session, then forwards the event type and description to the
	 * app in a local broadcast carrying BroadcastKickNotifyArgs under the action name as extra
	 * key.
	 */
	void kickNotify(McpResponse response) {
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		BNKickNotifyArgs args = (BNKickNotifyArgs) response.getProtoEntity();
		String eventType = args.getEventType();
		// Runs before the broadcast, so the account is already offline and the keep-alive alarm
		// cancelled when the notice is sent.
		destroy();
		Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_KICK_NOTIFY");// 启动广播，通知SDK上层
		BroadcastKickNotifyArgs exArgs = new BroadcastKickNotifyArgs();
		exArgs.setEventType(eventType);
		exArgs.setNotifyDesc(args.getNotifyDesc());
		intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_KICK_NOTIFY", exArgs);
		// LocalBroadcastManager keeps the kick notice inside the app process.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	public static BzLogicManager getBzLogicManager() {
		return bzLogicManager;
	}

	/**
	 * Target of the keep-alive alarm: starts a new keep-alive round, but only for the expected
	 * action and only while the account is online.
	 */
	private static class KeepAliveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// A broadcast arriving while the account is offline starts no keep-alive.
			if (intent == null || !"com.obvalin.sdk.ACTION_KEEP_ALIVE".equals(intent.getAction()) || Account.isOnline() == false) {
				return;
			}
			AndroidUtil.printLog("客户端发送心跳");
			doKeepAlive(1);
		}

	}

	/**
	 * Only CMD_KICK_NOTIFY is handled; other commands and empty notifications are ignored.
	 */
	@Override
	public void onHandleNotify(McpResponse resp) {
		if (resp == null || resp.getProtoEntity() == null) {
			return;
		}

		switch (resp.getCmd()) {
			case ClientInfoMap.CMD_KICK_NOTIFY:
				kickNotify(resp);
				break;
		}
	}

	/**
	 * Records the network type and whether the subtype counts as 2G, then sets the shared
	 * connected flag before onNetworkChanged so any re-login path sees it.
	 */
	@Override
	public void onConnected(NetworkInfo info) throws Exception {
		ServerConfig.NETWORK_TYPE = info.getTypeName();
		final int networkSubTypeId = info.getSubtype();
		if (LogF.DEBUG) {
			LogF.d(fTag, String.format("networkSubTypeId = %d", networkSubTypeId));
		}
		// ServerConfig.is2G decides from the subtype id; the result is kept in the shared
		// ServerConfig.IS_2G.
		ServerConfig.IS_2G = ServerConfig.is2G(networkSubTypeId);
		networkIsConnected = true;
		onNetworkChanged(true);
	}

	/**
	 * Clearing the flag makes a later third keep-alive failure set the account offline without
	 * trying to log in.
	 */
	@Override
	public void onDisconnected(NetworkInfo info) {
		ServerConfig.NETWORK_TYPE = "";
		networkIsConnected = false;
		onNetworkChanged(false);
	}

	/**
	 * Shared by logout and kickNotify: stops keep-alive alarms and marks the account offline, but
	 * leaves the stored credentials in place, so automatic login can still use them.
	 */
	@Override
	public void destroy() {

		cancleKeepAliveAlarm();
		Account.setOnline(false);
	}

	/**
	 * True only when the network is connected and USER_CAN_LOGIN_FOR_CACHE is set; the kicked
	 * state is only logged here and callers check it themselves.
	 */
	private static boolean isCanLogin(Boolean isNetworkConnected) {

		final boolean bIsCanLoginForCache = StoreConfig.User.isCanLoginForCache();
		// A null argument makes it ask the device for the current connectivity instead; every call
		// in this class passes a value.
		if (isNetworkConnected == null) {
			isNetworkConnected = AndroidUtil.isNetworkConnected(mContext);
		}
		if (LogF.DEBUG) {
			LogF.d(fTag, "isCanLogin.isNetworkConnected = " + isNetworkConnected + ", isOnline = " + Account.isOnline() + ", isCanLoginForCache = " + bIsCanLoginForCache + ", isAppOnForeground = true, isKicked = "
						+ Account.isKicked());
		}

		if (!(isNetworkConnected && bIsCanLoginForCache)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 网络变化时：联网则尝试自动登录，断网则置为离线
	 */
	private void onNetworkChanged(final boolean isNetworkConnected) {
		// On connect, starts an automatic login by stored style when allowed and not kicked; on
		// disconnect, sets the account offline. Both only happen when USER_CAN_LOGIN_FOR_AUTO is
		// false.
		if (LogF.DEBUG) {
			LogF.d(fTag, "doNetworkChanged.isNetworkConnected = " + isNetworkConnected + ", mIsCanReg3 = " + mIsCanReg3);
		}
		// Here a missing key counts as false, so the body runs, whereas doKeepAlive treats a
		// missing key as true.
		if (!StoreConfig.User.getBoolean("USER_CAN_LOGIN_FOR_AUTO", false)) {
			if (isNetworkConnected) {

				if (isCanLogin(isNetworkConnected) == true) {
					// 网络已连接且本地缓存的登录信息完整,可以进行自动登录
					if (Account.isKicked() == false) {
						// 用户未被踢掉
						int loginStyle = StoreConfig.User.getInt("USER_LOGIN_STYLE", -1);
						Log.d(fTag, "断网重连时sdk自动登录 style>>>" + loginStyle);
						switch (loginStyle) {
							case 0:
							case 1:
								autoLoginByPwd(loginStyle, 0);
								break;
							case 2:
								autoLoginBySms(loginStyle, 0);
								break;
							default:
								break;
						}
					} else {
						Log.d(fTag, "断网重连时sdk不允许自动登录 Account.isKicked()>>>true");
					}
				} else {
					Log.d(fTag, "断网重连时sdk不允许自动登录  isCanLogin(isNetworkConnected)>>>false");
				}
			} else {
				// Only the online flag changes here; a pending Handler tick still sends its
				// keep-alive, since that path does not check Account.isOnline().
				Account.setOnline(false);
			}
		}

	}

	/**
	 * Same decision as a connect event in onNetworkChanged, but without the
	 * USER_CAN_LOGIN_FOR_AUTO check and assuming the network is connected.
	 */
	public void serviceAutoLogin() {
		if (isCanLogin(true) == true) {
			// 网络已连接且本地缓存的登录信息完整,可以进行自动登录
			if (Account.isKicked() == false) {
				// 用户未被踢掉
				int loginStyle = StoreConfig.User.getInt("USER_LOGIN_STYLE", -1);
				Log.d(fTag, "断网重连时sdk自动登录 style>>>" + loginStyle);
				switch (loginStyle) {
					case 0:
					case 1:
						autoLoginByPwd(loginStyle, 0);
						break;
					case 2:
						autoLoginBySms(loginStyle, 0);
						break;
					default:
						break;
				}
			} else {
				Log.d(fTag, "断网重连时sdk不允许自动登录 Account.isKicked()>>>true");
			}
		} else {
			Log.d(fTag, "断网重连时sdk不允许自动登录  isCanLogin(isNetworkConnected)>>>false");
		}
	}
	/**
	 * Automatic password login from stored data; index counts earlier failures, starting at 0. On
	 * failure it retries at once while the failed index is at most 2, so indexes 0 to 3 give four
	 * attempts; after the fourth the socket is closed and AUTO_LOGIN_FAILED_BROADCAST carries the
	 * last status code.
	 */
	private static void autoLoginByPwd(final int style, final int index){
		final LoginArgs _LoginArgs = new LoginArgs();
		_LoginArgs.setLoginType(2);
		_LoginArgs.setLoginValue(StoreConfig.User.getString("USER_ID", ""));
		_LoginArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
		// Style 0 sends the stored encrypted password; any other style, in practice 1, sends the
		// credential saved by the last login or keep-alive.
		if (style == 0) {
			_LoginArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", ""));
		} else {
			// 如果是安全模式登录 这个参数传证书
			_LoginArgs.setPwd(StoreConfig.User.getString("USER_CREDENCIAL", ""));
		}
		_LoginArgs.setVerifyType(style);

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_REG2, _LoginArgs, new OnMcpResponse<LoginWithPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, LoginWithPwdRspRets rsp, int statusCode) {
				int tryIndex =  index;
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getRetCode() : statusCode);
				Log.d(fTag, "sdk账号密码自动登录>>>>>" + resp.getStatusCode());
				if (isServerResponse == true && rsp.getRetCode() == 200) {
					// Success reuses loginAfterHandler and restarts the keep-alive chain; this
					// path has no callback, so results surface only through broadcasts.
					loginAfterHandler(_LoginArgs, rsp);
					handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
					AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
				} else {
					// Trace: index 0 fails, retry with 1; 1 fails, retry with 2; 2 fails, retry
					// with 3; 3 fails and 3 > 2, so the failure branch runs.
					if (tryIndex <= 2) {
						autoLoginByPwd(style, tryIndex + 1);
					} else {
						// After the last attempt the connection is closed and the failure reported
						// through LocalBroadcastManager, using the action name as the extra key
						// for the status code.
						bzLogicManager.closeSocketConn();
						Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.AUTO_LOGIN_FAILED_BROADCAST");
						intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.AUTO_LOGIN_FAILED_BROADCAST", resp.getStatusCode());
						LocalBroadcastManager.getInstance(AccountLogic.mContext).sendBroadcast(intent);
					}
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * SMS counterpart of autoLoginByPwd with the same four-attempt retry and failure broadcast; it
	 * always uses registration type 1 and the SMS key stored by getSmsPwd.
	 */
	private static void autoLoginBySms(final int style, final int index){
		final LoginWithSmsPwdReqRets _LoginSmsPwdArgs = new LoginWithSmsPwdReqRets();
		_LoginSmsPwdArgs.setRegType(1);
		_LoginSmsPwdArgs.setRegValue(StoreConfig.User.getString("USER_ID", ""));
		_LoginSmsPwdArgs.setMachineCode(AndroidUtil.getDeviceId(mContext));
		_LoginSmsPwdArgs.setVerifyType(style);
		_LoginSmsPwdArgs.setSmsKey(StoreConfig.User.getString("USER_LOGIN_SMSKEY", ""));
		_LoginSmsPwdArgs.setPwd(StoreConfig.User.getString("USER_ENCRYPTED_PASSWORD", ""));

		McpRequest request = new McpRequest<>(ClientInfoMap.CMD_LOGIN_BY_SMSPWD, _LoginSmsPwdArgs, new OnMcpResponse<LoginWithSmsPwdRspRets>() {

			@Override
			public void onMcpResponse(boolean isServerResponse, LoginWithSmsPwdRspRets rsp, int statusCode) {
				int tryIndex = index;
				ResponseArgs resp = new ResponseArgs();
				resp.setStatusCode(isServerResponse ? rsp.getStatusCode() : statusCode);
				Log.d(fTag, "sdk短信密码自动登录>>>>>" + resp.getStatusCode());
				if (isServerResponse == true && rsp.getStatusCode() == 200) {
					// Persists the same keys as loginBySmsPwd's success path, keeping automatic
					// and manual SMS logins in step.
					Account.setOnline(true);
					Account.setUserId(_LoginSmsPwdArgs.getRegValue());
					Account.setUserType(_LoginSmsPwdArgs.getRegType());
					Account.setCredential(rsp.getCredencial());
					Account.setEncryptedPassword(_LoginSmsPwdArgs.getPwd());
					Log.d(fTag, "sdk短信密码自动登录成功 userId>>>>>" + _LoginSmsPwdArgs.getRegValue());
					// 保存账号信息
					StoreConfig.Client.putString("CURRENT_STR_USER_ID", _LoginSmsPwdArgs.getRegValue());
					StoreConfig.User.putString("USER_ID", _LoginSmsPwdArgs.getRegValue());
					StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_AUTO", false);
					StoreConfig.User.putInt("USER_LOGIN_STYLE",  _LoginSmsPwdArgs.getVerifyType());// 保存登录状态
					StoreConfig.User.putString("USER_CREDENCIAL", rsp.getCredencial());
					StoreConfig.User.putInt("CURRENT_LOGIN_TYPE", _LoginSmsPwdArgs.getRegType());
					StoreConfig.User.putString("USER_ENCRYPTED_PASSWORD", _LoginSmsPwdArgs.getPwd());
					StoreConfig.User.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);// 保存一些登录是需要的信息
					handler.sendMessageDelayed(new Message(), myHandlerTimeOut);// 发送保持登录请求
					AccountLogic.mContext.sendBroadcast(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS"));
				} else {
					// Same index trace as autoLoginByPwd: at most four attempts, each retried
					// immediately with no delay.
					if (tryIndex <= 2) {
						autoLoginBySms(style, tryIndex + 1);
					} else {
						bzLogicManager.closeSocketConn();
						Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.AUTO_LOGIN_FAILED_BROADCAST");
						intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.AUTO_LOGIN_FAILED_BROADCAST", resp.getStatusCode());
						LocalBroadcastManager.getInstance(AccountLogic.mContext).sendBroadcast(intent);
					}
				}
			}
		});
		bzLogicManager.sendSocketRequest(request);

	}



}
