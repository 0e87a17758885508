/*
 * Runs the organisation email features: binding and unbinding a mailbox, fetching and changing its
 * settings, and marking mail as read. The service delivers one of five registered action intents
 * to onHandleAction, which sends it to a do-method. Each do-method reads the stored user id or
 * mobile number and builds a protobuf request. It sends that request over the socket and
 * broadcasts the same intent back with a status code. Fetched settings are cached in
 * UserShareStore and sent as a sticky broadcast, and a fetch also starts on its own whenever user
 * info is inserted. A successful change carrying a password also calls doBindMailNotify on
 * MessageReceiverLogic.
 */
package cn.com.prinofen.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.security.Crypto;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.Email.ACK_BindOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_UnbindOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_setEmailRead;
import cn.com.prinofen.protobuf.Email.SVC_BindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_UnbindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_setEmailRead;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;

import java.util.ArrayList;
import java.util.List;

/**
 * 以邮箱集团版功能逻辑类
 */
public class OrgEmailLogic extends BaseLogic {
	/**
	 * Tag passed to PrinofenLog for every debug line in this class.
	 */
	private final String fTag = "OrgEmailLogic";
	private final PrinofenService mService;
	/**
	 * Callers send intents with these actions to the service, and the result comes back as a
	 * broadcast of the same intent, now carrying EXTRA_STATUE_CODE. The two NTF actions below are
	 * not in the list given to registerAction.
	 */
	public static final String ACTION_BIND_EMAIL = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL";
	public static final String ACTION_UNBIND_EMAIL = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL";
	public static final String ACTION_GET_EMAIL_PROP = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_GET_EMAIL_PROP";
	public static final String ACTION_MODIFY_EMAIL_PROP = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_MODIFY_EMAIL_PROP";
	public static final String ACTION_SET_EMAIL_READ = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_SET_EMAIL_READ";
	public static final String ACTION_NTF_EMAIL_SETTINGS_CHANGED = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_SETTINGS_CHANGED";
	public static final String ACTION_NTF_EMAIL_READ = "cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_READ";
	public static final String EXTRA_EMAIL_ACCOUNT = "cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_ACCOUNT";
	public static final String EXTRA_EMAIL_OPEN_TYPE = "cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_OPEN_TYPE";
	public static final String EXTRA_EMAIL_NOTIFY_SWITCH = "cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_NOTIFY_SWITCH";
	public static final String EXTRA_EMAIL_PWD = "cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_PWD";
	/**
	 * Stored under EXTRA_STATUE_CODE when a needed stored value (user id or mobile) is negative;
	 * the intent is then broadcast at once and no request goes out.
	 */
	public static final int ERROR_ARGUMENTS_MISSED = -1;
	/**
	 * Kept in a field so the anonymous receiver stays reachable after registration through
	 * AppReceivers.
	 */
	private BroadcastReceiver mUserInfoSuccessReceiver;
	public OrgEmailLogic(PrinofenService service) {
		super(service);
		mService = service;
		// The receiver is registered before the actions, so a user-info insert can trigger a fetch
		// from construction onward.
		registerUserInfoSuccessReceiver();
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_BIND_EMAIL);
		actions.add(ACTION_UNBIND_EMAIL);
		actions.add(ACTION_GET_EMAIL_PROP);
		actions.add(ACTION_MODIFY_EMAIL_PROP);
		actions.add(ACTION_SET_EMAIL_READ);
		// Only these five actions are routed to onHandleAction by the service.
		mService.registerAction(this, actions);
	}
	
	private void registerUserInfoSuccessReceiver(){
		mUserInfoSuccessReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(UserLogic.ACTION_SUCCESS_INSERT_USER_INFO.equals(intent.getAction())){
					// A fresh intent is built here, so the fetched settings are cached and
					// broadcast sticky even though no UI component asked for them.
					doGetEmailProperty(new Intent(ACTION_GET_EMAIL_PROP));
					return;
				}
			}
			
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(UserLogic.ACTION_SUCCESS_INSERT_USER_INFO);
		AppReceivers.register(mService, mUserInfoSuccessReceiver, filter);
	}

	@Override
	public void onHandleAction(Intent intent) {
		// Actions outside the five registered ones fall through every branch and are ignored.
		String action = intent.getAction();
		PrinofenLog.debug(fTag, "OrgEmailLogic.onHandleAction-==" + action);
		if (ACTION_BIND_EMAIL.equals(action)) {
			doBindEmail(intent);
		} else if (ACTION_UNBIND_EMAIL.equals(action)) {
			doUnbindEmail(intent);
		} else if (ACTION_GET_EMAIL_PROP.equals(action)) {
			doGetEmailProperty(intent);
		} else if (ACTION_MODIFY_EMAIL_PROP.equals(action)) {
			doModifyEmailProperty(intent);
		} else if (ACTION_SET_EMAIL_READ.equals(action)) {
			doSetEmailRead(intent);
		}
	}

	/**
	 * 绑定邮箱
	 */
	private void doBindEmail(final Intent intent) {
		PrinofenLog.debug(fTag, "doBindEmail() start");

		// A negative user id from PrinofenConfig ends the call early with ERROR_ARGUMENTS_MISSED.
		int userId = PrinofenConfig.getUserId();
		if (userId < 0) {
			intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ERROR_ARGUMENTS_MISSED);
			mService.sendBroadcast(intent);
			return;
		}

		String emailAccount = intent.getStringExtra(EXTRA_EMAIL_ACCOUNT);
		String emailPwd = intent.getStringExtra(EXTRA_EMAIL_PWD);
		// The default here is 0, so a missing mobile number is still sent as 0; doGetEmailProperty
		// uses -1 instead and stops the call.
		long mobile = PrinofenConfig.UserShareStore.getLong(
				"USER_MOBILE_NUMBER", 0L);

		SVC_BindOrgEmail svcPackage = new SVC_BindOrgEmail();
		svcPackage.setEmailAccount(emailAccount);
		// the password is encrypted with the user id based login name as key
		String loginName = userId + "@company.example";
		svcPackage.setEmailPwd(new Crypto.PasswordCipher().encrypt(emailPwd,
				loginName));
		svcPackage.setMobile(mobile);

		// On success the server's own status code from the ack is returned, and on a transport
		// failure the responseCode is returned. The intent is broadcast in both cases, so a caller
		// always gets exactly one answer.
		SocketRequest request = new SocketRequest<>(
				svcPackage,
				new NetworkManager2.SocketResponseListener<ACK_BindOrgEmail>() {

					@Override
					public void onSocketResponse(boolean success, ACK_BindOrgEmail ack,
							int responseCode) {
						if (success) {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									ack.getStatusCode());
							if (ack.getStatusCode() == 200) {

							}
						} else {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									responseCode);
						}
						mService.sendBroadcast(intent);
					}
				});
		// The request is sent asynchronously; this method returns before the callback runs.
		mService.sendRequest(request);
	}

	/**
	 * 解绑邮箱
	 */
	private void doUnbindEmail(final Intent intent) {
		PrinofenLog.debug(fTag, "doUnbindEmail() start");

		int userId = PrinofenConfig.getUserId();
		if (userId < 0) {
			intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ERROR_ARGUMENTS_MISSED);
			mService.sendBroadcast(intent);
			return;
		}

		SVC_UnbindOrgEmail svcPackage = new SVC_UnbindOrgEmail();
		// Unbinding sends only the user id; no account or password is needed.
		svcPackage.setUserId(userId);

		SocketRequest request = new SocketRequest<>(
				svcPackage,
				new NetworkManager2.SocketResponseListener<ACK_UnbindOrgEmail>() {

					@Override
					public void onSocketResponse(boolean success, ACK_UnbindOrgEmail ack,
							int responseCode) {
						if (success) {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ack.getStatusCode());
						} else {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									responseCode);
						}
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 获取邮箱属性
	 */
	private void doGetEmailProperty(final Intent intent) {
		PrinofenLog.debug(fTag, "doGetEmailProperty() start");
		// The lookup is keyed by the mobile number, not the user id, and the -1 default makes a
		// missing number fail the check below.
		long mobile = PrinofenConfig.UserShareStore.getLong(
				"USER_MOBILE_NUMBER", -1L);
		if (mobile < 0) {
			intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ERROR_ARGUMENTS_MISSED);
			mService.sendBroadcast(intent);
			return;
		}

		SVC_getUserOrgEmail svcPackage = new SVC_getUserOrgEmail();
		svcPackage.setMobile(mobile);

		SocketRequest request = new SocketRequest<>(
				svcPackage,
				new NetworkManager2.SocketResponseListener<ACK_getUserOrgEmail>() {

					@Override
					public void onSocketResponse(boolean success, ACK_getUserOrgEmail ack,
							int responseCode) {
						if (success) {
							int statusCode = ack.getStatusCode();
							// The status code is always attached, but the cache is written only on
							// 200; any other code leaves the previously cached values in place.
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									statusCode);
							if (statusCode == 200) {
								intent.putExtra(EXTRA_EMAIL_ACCOUNT,
										ack.getEmailAccount());

								// On each successful fetch, all five cached values are overwritten
								// with the server's current values.
								PrinofenConfig.UserShareStore.putString(
										"EMAIL_ACCOUNT",
										ack.getEmailAccount());
								PrinofenConfig.UserShareStore.putInt(
										"EMAIL_OPEN_TYPE",
										ack.getEmailOpen());
								PrinofenConfig.UserShareStore.putString(
										"EMAIL_WEB_URL",
										ack.getWebUrl());
								PrinofenConfig.UserShareStore.putInt(
										"EMAIL_NOTIFY_SWITCH",
										ack.getNotifySwitch());
								PrinofenConfig.UserShareStore.putInt(
										"EMAIL_STATUS",
										ack.getStatus());
							}
						} else {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									responseCode);
						}
						// Sticky, unlike every other result here, so a receiver that registers
						// after the fetch finishes still gets the latest settings.
						mService.sendStickyBroadcast(intent);
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 修改邮箱属性
	 */
	private void doModifyEmailProperty(final Intent intent) {
		PrinofenLog.debug(fTag, "doModifyEmailProperty() start");

		int userId = PrinofenConfig.getUserId();
		if (userId < 0) {
			intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ERROR_ARGUMENTS_MISSED);
			mService.sendBroadcast(intent);
			return;
		}
		// -1 means "not supplied": a setter runs only for values of 0 or more. For example, if
		// only a notify switch of 1 is passed, only setNotifySwitch(1) is sent and the open type
		// stays unchanged.
		int bindType = intent.getIntExtra(EXTRA_EMAIL_OPEN_TYPE, -1);
		int notifyType = intent.getIntExtra(EXTRA_EMAIL_NOTIFY_SWITCH, -1);
		// Final because the response callback reads it to decide whether to bind mail
		// notifications.
		final String emailPwd = intent.getStringExtra(EXTRA_EMAIL_PWD);

		SVC_modUserOrgEmail svcPackage = new SVC_modUserOrgEmail();
		svcPackage.setUserId(userId);
		if (bindType >= 0) {
			svcPackage.setEmailOpen(bindType);
		}
		if (notifyType >= 0) {
			svcPackage.setNotifySwitch(notifyType);
		}
		// The password field is set on every modify request, using the same user-id-based key as
		// binding.
		String loginName = userId + "@company.example";
		svcPackage.setEmailPwd(new Crypto.PasswordCipher().encrypt(emailPwd,
				loginName));

		SocketRequest request = new SocketRequest<>(
				svcPackage,
				new NetworkManager2.SocketResponseListener<ACK_modUserOrgEmail>() {

					@Override
					public void onSocketResponse(boolean success, ACK_modUserOrgEmail ack,
							int responseCode) {
						if (success) {
							int statusCode = ack.getStatusCode();
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									statusCode);

							if (statusCode == 200) {
								// Values the server echoes back are cached only when 0 or more, so
								// a negative echo keeps the old cached value and is not added to
								// the intent.
								int emailOpen = ack.getEmailOpen();
								if (emailOpen >= 0) {
									intent.putExtra(EXTRA_EMAIL_OPEN_TYPE,
											emailOpen);
									PrinofenConfig.UserShareStore.putInt(
											"EMAIL_OPEN_TYPE",
											emailOpen);
								}
								int notifySwitch = ack.getNotifySwitch();
								if (notifySwitch >= 0) {
									intent.putExtra(EXTRA_EMAIL_NOTIFY_SWITCH,
											notifySwitch);
									PrinofenConfig.UserShareStore.putInt(
											"EMAIL_NOTIFY_SWITCH",
											notifySwitch);
								}
								// Runs only after a 200 reply to a request where the caller
								// supplied a non-empty password.
								if(!TextUtils.isEmpty(emailPwd)){
									storeConversation();
								}
							}
						} else {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									responseCode);
						}
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(request);

	}

	/**
	 * 设置邮箱已读
	 */
	private void doSetEmailRead(final Intent intent) {
		PrinofenLog.debug(fTag, "doSetEmailRead() start");
		int userId = PrinofenConfig.getUserId();
		if (userId < 0) {
			intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ERROR_ARGUMENTS_MISSED);
			mService.sendBroadcast(intent);
			return;
		}

		// The account is taken from the intent as given and sent to the server.
		String emailAccount = intent.getStringExtra(EXTRA_EMAIL_ACCOUNT);
		SVC_setEmailRead svcPackage = new SVC_setEmailRead();
		svcPackage.setUserId(userId);
		svcPackage.setEmailAccount(emailAccount);

		SocketRequest request = new SocketRequest<>(
				svcPackage,
				new NetworkManager2.SocketResponseListener<ACK_setEmailRead>() {

					@Override
					public void onSocketResponse(boolean success, ACK_setEmailRead ack,
							int responseCode) {
						if (success) {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, ack.getStatusCode());
						} else {
							intent.putExtra(BaseLogic.EXTRA_STATUE_CODE,
									responseCode);
						}
						mService.sendBroadcast(intent);

					}
				});
		mService.sendRequest(request);

	}
	
	/**
	 * Creates a new MessageReceiverLogic on the same service each time and asks it to bind mail
	 * notifications.
	 */
	private void storeConversation(){
		new MessageReceiverLogic(mService).doBindMailNotify();
	}
}
