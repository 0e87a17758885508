/*
 * Android service that builds the protocol logic layer. On creation it initialises storage and
 * account state, creates a BzLogicManager, and builds the feature logics around it. Those logics
 * are registered as response handlers, and some also as notification sources on one ReceiverLogic.
 * The connectivity singleton gets the manager at priority 1 and account logic at 2. Clients bind
 * to obtain the service object through PrinofenBinder and send intents via process or
 * processCommand, both forwarded to the manager; a login-status broadcast triggers group-list
 * fetches and new-message pulls.
 */
package com.obvalin.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.friendcircle.FriendCircleLogic;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupListRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupListResponseArgs;
import com.obvalin.sdk.imps.bop.message.impl.ContactMessageLogic;
import com.obvalin.sdk.imps.bop.message.impl.GroupMessageLogic;
import com.obvalin.sdk.imps.bop.message.impl.MultiMessageLogic;
import com.obvalin.sdk.imps.bop.relation.impl.RelationsLogic;
import com.obvalin.sdk.imps.inter.ICoreListener;
import com.obvalin.sdk.imps.login.AccountLogic;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.imps.notify.SystemNotify;
import com.obvalin.sdk.imps.pgroup.PGroupLogic;
import com.obvalin.sdk.imps.rtc.RtcLogic;
import com.obvalin.sdk.imps.store.StoreConfig;

public class CoreService extends Service implements ICoreListener {
	private final String fTag = "CoreService";
	private BzLogicManager bzLogicManager;
	ConnectivityMonitoring monitoring;
	private BzLogicReceiver bzLogicReceiver;

	private AccountLogic mAccountLogic;
	private ContactMessageLogic contactMessageLogic;
	private GroupMessageLogic groupMessageLogic;
	private MultiMessageLogic multiMessageLogic;
	private RelationsLogic mRelationsLogic;
	private PGroupLogic mPGGroupLogic;
	private RtcLogic mRtcLogic;
	private FriendCircleLogic friendCircleLogic;
	private PrinofenBinder prinofenBinder = new PrinofenBinder();

	/**
	 * Returns the service object itself, so ServiceComponent can cast the binder and call methods
	 * directly within the same process.
	 */
	public class PrinofenBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}

	@Override
	public IBinder onBind(Intent applicationId) {
		System.out.println("CoreService onBind();");
		// The same binder instance is returned for every bind, whatever the intent.
		return prinofenBinder;
	}

	@Override
	public void onCreate() {
		Log.i(fTag, "CoreService onCreate();");

		// Account is initialised before its URL is read for the socket address below.
		StoreConfig.init(this);
		Account.init(this);
		bzLogicReceiver = new BzLogicReceiver();
		IntentFilter bzLogicFilter = new IntentFilter();
		bzLogicFilter.addAction("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS");
		// Listens only for the login-status action; this receiver is removed in onDestroy with
		// unregisterReceiver.
		AppReceivers.register(this, bzLogicReceiver, bzLogicFilter);

		ReceiverLogic notify = new ReceiverLogic();

		/** 创建Bop实体 */
		bzLogicManager = new BzLogicManager(notify, "5.1.3", this);
		// The notify object and the manager reference each other, so this must follow creating the
		// manager.
		notify.setBzLogicManager(bzLogicManager);
		bzLogicManager.setSocketAddress(Account.getMspcUrl());
		/** 注册帐号Bop组件 */
		mAccountLogic = new AccountLogic(bzLogicManager);
		/** 注册联系人消息管理 */
		contactMessageLogic = new ContactMessageLogic(bzLogicManager);
		groupMessageLogic = new GroupMessageLogic(bzLogicManager);
		multiMessageLogic = new MultiMessageLogic(bzLogicManager);
		mRelationsLogic = new RelationsLogic(bzLogicManager);
		mPGGroupLogic = new PGroupLogic(bzLogicManager);
		mRtcLogic = new RtcLogic(bzLogicManager);
		friendCircleLogic = new FriendCircleLogic(bzLogicManager);
		/** 注册Bop响应消息对象端口 */
		bzLogicManager.registerAction(mAccountLogic);
		bzLogicManager.registerAction(mRelationsLogic);
		bzLogicManager.registerAction(mPGGroupLogic);
		bzLogicManager.registerAction(mRtcLogic);
		bzLogicManager.registerAction(friendCircleLogic);
		bzLogicManager.registerAction(groupMessageLogic);
		bzLogicManager.registerAction(contactMessageLogic);
		bzLogicManager.registerAction(multiMessageLogic);

		/** 注册Bop通知消息对象端口 */
		mAccountLogic.registerNotify(notify);
		mRtcLogic.registerNotify(notify);
		mPGGroupLogic.registerNotify(notify);
		contactMessageLogic.registerNotify(notify);
		multiMessageLogic.registerNotify(notify);
		groupMessageLogic.registerNotify(notify);

		SystemNotify mSystemNotify = new SystemNotify(this);
		mSystemNotify.registerNotify(notify);

		/** SystemNotify同时作为Action注册 */
		bzLogicManager.registerAction(mSystemNotify);

		// Lower key is notified first, so the manager hears connectivity changes before account
		// logic.
		monitoring = ConnectivityMonitoring.getInstance();
		monitoring.registerEvent(1, bzLogicManager);
		monitoring.registerEvent(2, mAccountLogic);
		// This action string equals ConnectivityManager.CONNECTIVITY_ACTION, the only action
		// ConnectivityMonitoring.onReceive handles.
		registerReceiver(monitoring, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(fTag, "CoreService onDestroy();");
		// The manager is torn down before the receivers are removed, so a broadcast arriving
		// during teardown can still reach it.
		bzLogicManager.destroy();
		this.stopForeground(true);
		if (monitoring != null)
			this.unregisterReceiver(monitoring);
		if (bzLogicReceiver != null)
			this.unregisterReceiver(bzLogicReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(fTag, "CoreService onStart();");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(fTag, "CoreService onStartCommand();");
		// A null intent is skipped; START_NOT_STICKY means the system does not restart a killed
		// service until it is started again.
		if (intent != null) {
			processCommand(intent);
			Log.i(fTag, "OnStartCommand: " + intent.getAction());
		}
		return START_NOT_STICKY;
	}

	/**
	 * 将intent交给BzLogicManager处理，不带回调Action
	 * @param intent
	 */
	public void processCommand(Intent intent) {
		bzLogicManager.processCommand(intent, null);
	}
	
	/**
	 * Sets the singleton's remembered network; with a non-null value, a later connect of the same
	 * type is ignored instead of delayed.
	 */
	public synchronized void saveLastNetworkInfo(NetworkInfo networkInfo)
	{
		ConnectivityMonitoring.getInstance().saveLastNetworkInfo(networkInfo);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		if (LogF.DEBUG) {
			LogF.d(fTag, "sendBroadcast.intent = " + AndroidUtil.toString(intent));
		}
		super.sendBroadcast(intent);
		// Every broadcast this service sends, including those sent through the logics holding it
		// as listener, is also passed to the manager's account notification after being queued for
		// the system.
		bzLogicManager.accountNotify(intent);
	}

	@Override
	public void process(Intent intent, Action<?> action) {
		// Unlike processCommand, passes the caller's Action through as the callback.
		bzLogicManager.processCommand(intent, action);
	}

	private class BzLogicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// These branches only log, chosen by the static network flags in ServerConfig.
			if ("mobile".equals(ServerConfig.NETWORK_TYPE)) {
				if (ServerConfig.IS_2G) {
					LogF.d(fTag, "processLowNetworkLogic");
				} else {
					LogF.d(fTag, "mobile processFastNetworkLogic");
				}
			} else if ("WIFI".equals(ServerConfig.NETWORK_TYPE)) {
				LogF.d(fTag, "wifi processFastNetworkLogic");
			}

			// On login the group list is requested twice: type 1 without a callback and type 2
			// with an empty one; in both the action string also serves as the extra key for the
			// arguments.
			if (intent.getAction().equals("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS")) {
				// 更新群列表
				Intent groupListIntent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST");
				GetGroupListRequestArgs args = new GetGroupListRequestArgs();
				args.setGroupType(1);
				groupListIntent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST", args);

				mPGGroupLogic.getGroupList(groupListIntent, null);
				// 登录成功后拉取个人和群组的新消息
				contactMessageLogic.processBNNewMsg(1,
						UserDataStore.getSyncKey(ctx, Account.getUserId(), 1));
				groupMessageLogic.processBNNewMsg(2,
						UserDataStore.getSyncKey(ctx, Account.getUserId(), 2));

				Intent groupObserverIntent = new Intent("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST");
				GetGroupListRequestArgs observerArgs = new GetGroupListRequestArgs();
				observerArgs.setGroupType(2);
				groupObserverIntent.putExtra("com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST", observerArgs);

				mPGGroupLogic.getGroupList(groupObserverIntent, new Action<GetGroupListResponseArgs>() {
					@Override
					public void run(GetGroupListResponseArgs response) {
					}
				});
			}
		}
	}
}
