/*
 * Runs the app's background engine inside one long-lived service. onCreate builds a table of
 * feature logic objects, a single-worker executor, a handler thread and a NetworkManager2 that
 * receives that table, then starts watching connectivity and the system contacts table. Commands
 * arrive through onStartCommand, which runs them on the executor, or through postIntent, which
 * runs them on the handler thread; both end in handleAction, which hands each intent to the
 * IntentHandlers registered for its action. Outgoing broadcasts pass through the overridden
 * sendBroadcast, which also feeds a second listener table for account events. Login, keep-alive
 * and registration results steer the socket in CommonActionListener, and onDestroy or a crash
 * tears everything down and kills the process.
 */
package cn.com.prinofen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.IntentHandler;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.MultiValueMap2;
import cn.com.prinofen.text.PausableThreadPool;
import cn.com.prinofen.logic.AVLogic;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.ActLogic;
import cn.com.prinofen.logic.AmsLogic;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.logic.BubblesLogic;
import cn.com.prinofen.logic.CaiyunLogic;
import cn.com.prinofen.logic.CloudFileLogic;
import cn.com.prinofen.logic.ConferenceLogic;
import cn.com.prinofen.logic.ContactLogic;
import cn.com.prinofen.logic.ConversationBackgroundLogic;
import cn.com.prinofen.logic.DGroupLogic;
import cn.com.prinofen.logic.EmojiLogic;
import cn.com.prinofen.logic.EnterpriseLogic;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.logic.FeedBackLogic;
import cn.com.prinofen.logic.HomeNetWorkLogic;
import cn.com.prinofen.logic.HomeVNetLogic;
import cn.com.prinofen.logic.MarketLogic;
import cn.com.prinofen.logic.MessageLogic;
import cn.com.prinofen.logic.MessageReceiverLogic;
import cn.com.prinofen.logic.MultimediaLogic;
import cn.com.prinofen.logic.OpenApiAppLogic;
import cn.com.prinofen.logic.OpenCloudChatRecordLogic;
import cn.com.prinofen.logic.OrgEmailLogic;
import cn.com.prinofen.logic.PGroupLogic;
import cn.com.prinofen.logic.PhotoAlbumLogic;
import cn.com.prinofen.logic.PublicPlatformLogic;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.logic.RecommendFriendsLogic;
import cn.com.prinofen.logic.RegisterLogic;
import cn.com.prinofen.logic.RingtoneLogic;
import cn.com.prinofen.logic.RoamingLogic;
import cn.com.prinofen.logic.SmsBibleLogic;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.logic.SmsPasswordLogic;
import cn.com.prinofen.logic.UserFlagLogic;
import cn.com.prinofen.logic.UserLogic;
import cn.com.prinofen.logic.VoipLogic;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.CrashCatcher;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.preload.Preloader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Nothing can bind to it, since onBind returns null; clients drive it with startService intents,
 * and code holding the instance uses the public send, post and register methods.
 */
public class PrinofenService extends Service {

	private final String logTag = "PrinofenService";

	/**
	 * Created in onCreate only after every logic is in logicsById, because it is given that map;
	 * all socket and HTTP calls below delegate to it.
	 */
	private NetworkManager2 networkManager;

	/** the common pausable executor for the service */
	private PausableThreadPool executor;

	/**
	 * Holds every live logic keyed by its hashCode, except receiverLogic, which sits under the
	 * three fixed keys 9, 5 and 3; handleFeedBackAction adds and removes entries after startup.
	 */
	private Map<Integer, BaseLogic> logicsById;
	/**
	 * Inbound dispatch table: maps an action to the IntentHandlers that handleAction calls for it.
	 */
	private MultiValueMap2<String, IntentHandler> actionListeners;
	/**
	 * Outbound table: maps an action to the IntentHandlers that notifyAccount calls when
	 * sendBroadcast emits one of the shouldNotifyAccount actions.
	 */
	private MultiValueMap2<String, IntentHandler> accountNotifyListeners;

	private Handler messageHandler;
	/**
	 * Looper of the handler thread started in onCreate; messageHandler and syncHandler share it,
	 * so posted intents and the delayed contact sync run one at a time on that thread, and release
	 * quits it.
	 */
	private Looper looper;
	private ConnectivityReceiver connectivityReceiver;
	private AccountLogic accountLogic;
	private DGroupLogic dGroupLogic;
	private ConversationBackgroundLogic conversationBackgroundLogic;
	private PGroupLogic pGroupLogic;
	private MessageLogic messageLogic;
	private MultimediaLogic multimediaLogic;
	private UserLogic userLogic;
	private ReceiverLogic receiverLogic;
	private AmsLogic amsLogic;
	private ActLogic actLogic;
	private OpenApiAppLogic openApiAppLogic;
	private RegisterLogic registerLogic;
	private PublicPlatformLogic publicPlatformLogic;
	private FeedBackLogic feedBackLogic;
	/**
	 * Count of open feedback screens; handleFeedBackAction uses it to keep feedBackLogic alive.
	 */
	private int feedBackScreens;
	private SmsPasswordLogic smsPasswordLogic;
	private SmsBibleLogic smsBibleLogic;
	private VoipLogic voipLogic;
	private CaiyunLogic caiyunLogic;
	private UserFlagLogic userFlagLogic;
	private ConferenceLogic conferenceLogic;
	private PhotoAlbumLogic photoAlbumLogic;
	private RecommendFriendsLogic recommendFriendsLogic;
	private AVLogic avLogic;
	private RoamingLogic roamingLogic;
	private HomeNetWorkLogic homeNetWorkLogic = null;
	private HomeVNetLogic homeVNetLogic;
	private MessageReceiverLogic messageReceiverLogic;
	private OpenCloudChatRecordLogic openCloudChatRecordLogic;
	private SmsLogic smsLogic;
	private ContactLogic contactLogic;
	private BubblesLogic bubblesLogic; //气泡
	private RingtoneLogic ringtoneLogic;   //铃声
	private MarketLogic marketLogic = null;
	private EmojiLogic emojiLogic;
	private CloudFileLogic cloudFileLogic;
	private OrgEmailLogic orgEmailLogic;

	@Override
	public void onCreate() {

		// The crash catcher is installed only when debug logging is off, so CrashHandler runs only
		// outside debug builds.
		if (!PrinofenLog.isDebug()) {
			new CrashCatcher(logTag).start(5 * 400L, new CrashHandler());
		}

		PrinofenLog.debug(logTag, "onCreate.processName = " + NetworkUtil.getProcessName(this)
				+ ", processId = " + Process.myPid() + ", isTest = " + isLocalStoreReady());

		// Core size 0, maximum 1 and an unbounded queue mean tasks wait in the queue and run one
		// at a time on a single worker, in submission order. The keep-alive is 10 * 1000 in
		// SECONDS, so an idle worker lingers for 10000 seconds.
		executor = new PausableThreadPool(
				0,
				1,
				10 * 1000L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory(this.logTag),
				new RejectedExecutionHandler() {

					@Override
					public void rejectedExecution(Runnable r,
												  ThreadPoolExecutor executor) {
						// Cancelling a FutureTask makes any caller blocked in get() fail with
						// CancellationException instead of waiting for a task that will never run.
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						PrinofenLog.debug(logTag,
								"mExecutorAccount.rejectedExecution.r = " + r);
					}

				});

		actionListeners = new MultiValueMap2<String, IntentHandler>(8);
		accountNotifyListeners = new MultiValueMap2<String, IntentHandler>(8);
		// Each logic gets this service while onCreate is still running, before networkManager and
		// messageHandler exist.
		logicsById = new ConcurrentHashMap<Integer, BaseLogic>();
		accountLogic = new AccountLogic(this);
		logicsById.put(accountLogic.hashCode(), accountLogic);
		dGroupLogic = new DGroupLogic(this);
		logicsById.put(dGroupLogic.hashCode(), dGroupLogic);
		conversationBackgroundLogic = new ConversationBackgroundLogic(this);
		logicsById.put(conversationBackgroundLogic.hashCode(),
				conversationBackgroundLogic);
		pGroupLogic = new PGroupLogic(this);
		logicsById.put(pGroupLogic.hashCode(), pGroupLogic);
		messageLogic = new MessageLogic(this);
		logicsById.put(messageLogic.hashCode(), messageLogic);
		multimediaLogic = new MultimediaLogic(this);
		logicsById.put(multimediaLogic.hashCode(), multimediaLogic);
		userLogic = new UserLogic(this);
		logicsById.put(userLogic.hashCode(), userLogic);
		receiverLogic = new ReceiverLogic(this);
		// receiverLogic is stored under keys 9, 5 and 3 rather than its hashCode, so three entries
		// point at one object, and release's loop visits each entry.
		logicsById.put(9, receiverLogic);
		logicsById.put(5, receiverLogic);
		logicsById.put(3, receiverLogic);

		amsLogic = new AmsLogic(this);
		logicsById.put(amsLogic.hashCode(), amsLogic);
		actLogic = new ActLogic(this);
		logicsById.put(actLogic.hashCode(), actLogic);
		openApiAppLogic = new OpenApiAppLogic(this);
		logicsById.put(openApiAppLogic.hashCode(), openApiAppLogic);

		registerLogic = new RegisterLogic(this);
		logicsById.put(registerLogic.hashCode(), registerLogic);

		smsBibleLogic = new SmsBibleLogic(this);
		logicsById.put(smsBibleLogic.hashCode(), smsBibleLogic);
		publicPlatformLogic = new PublicPlatformLogic(this);
		logicsById.put(publicPlatformLogic.hashCode(), publicPlatformLogic);

		smsPasswordLogic = new SmsPasswordLogic(this);
		logicsById.put(smsPasswordLogic.hashCode(), smsPasswordLogic);
		voipLogic = new VoipLogic(this);
		logicsById.put(voipLogic.hashCode(), voipLogic);
		caiyunLogic = new CaiyunLogic(this);
		logicsById.put(caiyunLogic.hashCode(), caiyunLogic);
		userFlagLogic = new UserFlagLogic(this);
		logicsById.put(userFlagLogic.hashCode(), userFlagLogic);

		conferenceLogic = new ConferenceLogic(this);
		logicsById.put(conferenceLogic.hashCode(), conferenceLogic);
		photoAlbumLogic = new PhotoAlbumLogic(this);
		logicsById.put(photoAlbumLogic.hashCode(), photoAlbumLogic);
		recommendFriendsLogic = new RecommendFriendsLogic(this);
		logicsById
				.put(recommendFriendsLogic.hashCode(), recommendFriendsLogic);

		// One receiver handles both the system connectivity action and the app's buried-point
		// action; onReceive splits them by action.
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("cn.com.prinofen.util.PropertyBuriedPointUtils");

		// Registered before networkManager is assigned. Its onReceive runs on the main thread,
		// which is busy in onCreate, so the first delivery comes only after networkManager is set.
		registerReceiver(connectivityReceiver, filter);
		// 添加avs
        avLogic = new AVLogic(this);
		logicsById.put(avLogic.hashCode(), avLogic);

        // 添加大网
        roamingLogic = new RoamingLogic(this);
		logicsById.put(roamingLogic.hashCode(), roamingLogic);

		// 添加家庭网
		homeNetWorkLogic = new HomeNetWorkLogic(this);
		logicsById.put(homeNetWorkLogic.hashCode(), homeNetWorkLogic);
		homeVNetLogic = new HomeVNetLogic(this);
		logicsById.put(homeVNetLogic.hashCode(), homeVNetLogic);
		messageReceiverLogic = new MessageReceiverLogic(this);
		logicsById.put(messageReceiverLogic.hashCode(), messageReceiverLogic);
		openCloudChatRecordLogic = new OpenCloudChatRecordLogic(this);
		logicsById.put(openCloudChatRecordLogic.hashCode(), openCloudChatRecordLogic);
		smsLogic=new SmsLogic(this);
		logicsById.put(smsLogic.hashCode(), smsLogic);
		contactLogic = new ContactLogic(this);
		logicsById.put(contactLogic.hashCode(), contactLogic);

		bubblesLogic=new BubblesLogic(this);
		logicsById.put(bubblesLogic.hashCode(), bubblesLogic);

		ringtoneLogic=new RingtoneLogic(this);
		logicsById.put(ringtoneLogic.hashCode(), ringtoneLogic);

		marketLogic=new MarketLogic(this);
		logicsById.put(marketLogic.hashCode(), marketLogic);

		emojiLogic = new EmojiLogic(this);
		logicsById.put(emojiLogic.hashCode(), emojiLogic);
		cloudFileLogic = new CloudFileLogic(this);
		logicsById.put(cloudFileLogic.hashCode(), cloudFileLogic);
		// Within this class, EnterpriseLogic and GameLogic are kept only in logicsById, with no
		// field, so release's destroy loop is the only place that tears them down.
		EnterpriseLogic enterpriseLogic = new EnterpriseLogic(this);
		logicsById.put(enterpriseLogic.hashCode(), enterpriseLogic);
		orgEmailLogic = new OrgEmailLogic(this);
		logicsById.put(orgEmailLogic.hashCode(), orgEmailLogic);
		GameLogic gameLogic = new GameLogic(this);
		logicsById.put(gameLogic.hashCode(), gameLogic);

		// One listener serves both tables: connectivity commands through handleAction, and the
		// account actions below through notifyAccount.
		IntentHandler commonActionListener = new CommonActionListener();
		List<String> commonActions = new ArrayList<String>();
		commonActions.add(ConnectivityManager.CONNECTIVITY_ACTION);
		registerAction(commonActionListener, commonActions);
		List<String> accountNotifyActions = new ArrayList<String>();

		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		accountNotifyActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		accountNotifyActions.add("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
		// These entries are what let notifyAccount reach CommonActionListener. shouldNotifyAccount
		// names more actions than are registered here; those only log a warning unless some other
		// listener registers them.
		registerAccountNotify(commonActionListener, accountNotifyActions);

		// mark messages and file transfers left unfinished by a previous run
		messageLogic.updateAllSendingMessage();
		cloudFileLogic.updateTransFailed();

		// Built after logicsById is complete. When the connection drops, the listener sets the
		// login status to 1 unless it is already 4, flags a reconnection and asks accountLogic to
		// log in again.
		networkManager = new NetworkManager2(
				this,
				logicsById,
				ClientInfo.getAppVersion(this),
				new NetworkManager2.ConnectionListener() {

					@Override
					public void onConnectionLost() {
						PrinofenLog.debug(logTag, "TryLoginProxy.tryLogin");
						if (AccountLogic.loadCurrentLoginStatus() != 4) {
							PrinofenLog.debug(logTag,
									"onCreate() mNetworkManager.tryLogin() change login status");
							AccountLogic.changeLoginStatus(1);
						}
						PrinofenLog.debug("LoginAction", "AccountLogic.tryLogin8");
						AccountLogic.setIsReconnection(true);
						accountLogic.tryLogin();
					}
				});

		// Seeds the user id and socket address. getAppConfigValue ignores its key, so -1 yields
		// Account2.getUserId(); the address is the smartphone-adapter-v5 config value for the
		// current login name, with null passed as the default.
		setLoginCredentials(
				getAppConfigValue(-1),
				ConfigReader.getValue(this, Account2.getLoginName(),
						"smartphone-adapter-v5", null));
		// Gives networkManager the current network state before any broadcast reaches the
		// receiver.
		networkManager.onNetworkChanged(
				NetworkUtil.isNetworkAvailable(this),
				ClientInfo.getNetworkType(this));

		// Handler thread for postIntent and the contact sync; the second argument is its thread
		// priority.
		HandlerThread handlerThread = new HandlerThread(this.logTag, 3);
		handlerThread.start();
		looper = handlerThread.getLooper();
		messageHandler = new Handler(looper) {

			@Override
			public void handleMessage(Message msg) {
				// Every message on this handler carries an Intent in obj, placed there by
				// postIntentDelayed.
				final Intent intent = (Intent) msg.obj;
				PrinofenService.this.handleAction(intent);
			}
		};

		// Assigned to the field declared near the end of the class. Any message it receives, which
		// in practice is what 100 from the contacts observer, triggers a system-contact upload
		// with the redo extra set, on the handler thread.
		syncHandler = new Handler(looper) {

			@Override
			public void handleMessage(Message msg) {
				PrinofenLog.debug("UploadSystemContacts",
						"延迟同步 observerMarkTime = " + observerMarkTime
								+ " msg.obj = " + msg.obj);
				PrinofenService.this
						.handleAction(new Intent(
								"cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT")
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO",
										true));
			}

		};

		// Debounces contact changes: each change cancels the pending what-100 message and
		// schedules a new one 10 * 1000 ms later, so the upload fires only after a quiet 10-second
		// gap. Example: changes at t=0 s and t=4 s leave one upload, at t=14 s.
		ContentObserver observer = new ContentObserver(messageHandler) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// onChange is delivered on the handler thread because the observer was given
				// messageHandler; the rescheduling is then moved onto the executor.
				executor.execute(new Runnable() {
					public void run() {
						observerMarkTime = System.currentTimeMillis();
						PrinofenLog.debug("UploadSystemContacts",
								"监听到通讯录数据变化 observerMarkTime = "
										+ observerMarkTime);
						syncHandler.removeMessages(100);
						Message message = syncHandler.obtainMessage(100);
						message.obj = observerMarkTime;
						syncHandler.sendMessageDelayed(message,
								10 * 1000L);
					}
				});
			};
		};

		// notifyForDescendants is true, so changes under any contact sub-URI also fire the
		// observer.
		getContentResolver()
				.registerContentObserver(
						ContactsContract.Contacts.CONTENT_URI, true, observer);

		PrinofenLog.debug(logTag, "onCreate() change login status");
		// Status 1 is set and announced as a sticky broadcast, so receivers that register later
		// still get it. sendStickyBroadcast is not overridden here, so this skips the
		// account-listener path in sendBroadcast.
		AccountLogic.changeLoginStatus(1);
		sendStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS",
						1));
	}

	private void release() {
		PrinofenLog.debug(this.logTag, "destroy");

		// Any exception silently ends the remaining steps, so the order matters: the looper quits
		// first, dropping pending posted intents and any pending contact sync, then come the
		// logics, the listener tables, the network and the log.
		try {
			looper.quit();
			if (!logicsById.isEmpty()) {
				for (Map.Entry<Integer, BaseLogic> entry : logicsById
						.entrySet()) {
					entry.getValue().destroy();
				}
				logicsById.clear();
			}
			actionListeners.clearAll();
			accountNotifyListeners.clearAll();
			networkManager.destroy();
			PrinofenLog.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Gets called each time a client calls startService().
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent skips these steps but still reaches handleAction, which logs it and
		// returns.
		if (intent != null) {
			if ("cn.com.prinofen.util.badgers.ACTION_CANCELALL".equals(intent.getAction())) {
				Preloader.preload(getApplicationContext());
			}
			intent.setComponent(null);
			String action = intent.getAction();
			// Runs on the calling thread before the task is queued, so a FeedBackLogicAdd has
			// already created the logic by the time its own intent reaches handleAction.
			handleFeedBackAction(action);
		}
		// Work runs on the single executor worker in arrival order; any Throwable is caught and
		// logged rather than escaping the task.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					PrinofenService.this.handleAction(intent);
				} catch (Throwable throwable) {
					PrinofenLog.debug(PrinofenService.this.logTag,
							throwable.toString());
					throwable.printStackTrace();
				}
			}
		});
		// The base implementation's return value sets the restart behaviour.
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleFeedBackAction(String action) {
		if (action != null) {
			// One logic serves every open feedback screen; the last screen to close drops it.
			if (action.equalsIgnoreCase("cn.com.prinofen.logic.FeedBackLogicAdd")) {
				// Reference count: the first Add creates and registers the logic, and later ones
				// only count. Example: Add, Add gives count 2 and one logic; a Del gives 1 and
				// keeps it; a second Del gives 0, unregisters the logic and removes its hashCode
				// key.
				if (feedBackScreens++ == 0) {
					feedBackLogic = new FeedBackLogic(this);
					logicsById.put(feedBackLogic.hashCode(), feedBackLogic);
				}
			} else if (action.equalsIgnoreCase("cn.com.prinofen.logic.FeedBackLogicDel")) {
				// A Del with no live logic is ignored without touching the count, so stray Dels
				// can't push it below zero.
				if (feedBackLogic != null && --feedBackScreens == 0) {
					feedBackLogic.unRegisterBasicLogic();
					logicsById.remove(feedBackLogic.hashCode());
					feedBackLogic = null;
				}
			}
		}
	}

	/**
	 * Broadcasts go out system-wide first. Then, for actions shouldNotifyAccount accepts, the same
	 * intent is handed synchronously to the in-process account listeners on the caller's thread.
	 */
	@Override
	public void sendBroadcast(Intent intent) {
		if (PrinofenLog.isDebug()) {
			PrinofenLog.debug(logTag,
					"sendBroadcast.intent = " + NetworkUtil.intentToString(intent));
		}
		super.sendBroadcast(intent);
		String action = intent.getAction();
		if (this.shouldNotifyAccount(action)) {
			notifyAccount(intent);
		}
	}

	/**
	 * Plain allow-list; a null action returns false because each check is constant.equals(action).
	 */
	private boolean shouldNotifyAccount(String action) {
		return "cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action)
				|| "cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)
				|| "cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO".equals(action)
				|| "cn.com.prinofen.logic.MessageLogic.ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY".equals(action);
	}

	/**
	 * Shared entry point for the executor task, messageHandler and syncHandler, so it runs on
	 * whichever thread posted the intent. Listeners are called inline, one after another, while
	 * the actionListeners lock is held; a listener that throws stops the rest.
	 */
	public void handleAction(Intent intent) {
		PrinofenLog.debug(this.logTag,
				"onHandleAction.intent = " + NetworkUtil.intentToString(intent));
		if (intent == null) {
			return;
		}

		intent.setComponent(null);
		String action = intent.getAction();
		synchronized (actionListeners) {
			// An empty action, or one with no listeners, is only logged as a warning.
			if (!TextUtils.isEmpty(action)
					&& actionListeners.hasKey(action)) {
				List<IntentHandler> listeners = actionListeners
						.getValues(action);
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						PrinofenLog.debug(PrinofenService.this.logTag,
								"onHandleAction.listener = "
										+ listeners.get(i)
										.getClass().getName()
										+ ", action = "
										+ action);
						listeners.get(i).onHandleAction(intent);
					}
				}
			} else {
				PrinofenLog.warn(this.logTag, "resolveAction.action = "
						+ action + " is unregister !");
			}
		}
	}

	/**
	 * A null listener or list is ignored, and null actions are skipped.
	 */
	public void registerAction(IntentHandler listener,
							   List<String> arrayList) {
		PrinofenLog.debug(
				this.logTag,
				"registerAction.listener = "
						+ (listener == null ? null
						: listener
						.getClass().getName())
						+ ", actions.size() = "
						+ (arrayList == null ? 0 : arrayList.size()));
		if ((listener == null) || (arrayList == null)) {
			return;
		}
		for (String action : arrayList) {
			if (action != null) {
				actionListeners.addValue(action,
						listener);
			}
		}
	}

	/**
	 * Removes the listener from each named action and drops actions left with no listeners, so
	 * handleAction then warns for them; unknown actions are ignored.
	 */
	public void unregisterAction(IntentHandler listener,
								 List<String> arrayList) {
		if ((listener == null) || (arrayList == null)) {
			return;
		}
		for (String action : arrayList) {
			if ((action != null) && (actionListeners != null)) {
				List<IntentHandler> listeners = actionListeners.getValues(action);
				if (listeners != null) {
					listeners.remove(listener);
					if (listeners.isEmpty()) {
						actionListeners.removeKey(action);
					}
				}
			}
		}
	}

	/**
	 * Same rules as registerAction, but fills the table that notifyAccount reads.
	 */
	public void registerAccountNotify(IntentHandler listener,
									  List<String> actions) {
		PrinofenLog.debug(
				this.logTag,
				"registerAccountNotify.listener = "
						+ (listener == null ? null
						: listener
						.getClass().getName())
						+ ", actions.size() = "
						+ (actions == null ? 0 : actions.size()));
		if ((listener == null) || (actions == null)) {
			return;
		}
		for (String action : actions) {
			if (action != null) {
				accountNotifyListeners.addValue(action,
						listener);
			}
		}
	}

	/**
	 * Called from sendBroadcast for shouldNotifyAccount actions; runs the listeners synchronously
	 * under the accountNotifyListeners lock, and a null intent does nothing beyond logging.
	 */
	public void notifyAccount(Intent intent) {
		PrinofenLog.debug(this.logTag,
				"accountNotify.intent = " + NetworkUtil.intentToString(intent));
		if (intent != null) {
			String action = intent.getAction();
			synchronized (accountNotifyListeners) {
				if (!TextUtils.isEmpty(action)
						&& accountNotifyListeners.hasKey(action)) {
					List<IntentHandler> arrayList = accountNotifyListeners
							.getValues(action);
					for (int i = 0; i < arrayList.size(); i++) {
						PrinofenLog.debug(
								PrinofenService.this.logTag,
								"accountNotify.listener = "
										+ arrayList
										.get(i)
										.getClass()
										.getName()
										+ ", action = " + action);
						arrayList.get(i)
								.onHandleAction(intent);
					}
				} else {
					PrinofenLog.warn(this.logTag,
							"accountNotify.action = " + action
									+ " is unregister !");
				}
			}
		}
	}

	/**
	 * Delegates to networkManager.sendSocketRequest5; the service's own sendSocketRequest5 below
	 * forwards here.
	 */
	public void sendRequest(SocketRequest<?, ?> request) {
		this.networkManager.sendSocketRequest5( request);
	}

	public void sendSocketRequest5(SocketRequest<?, ?> request) {
		sendRequest(request);
	}

	/**
	 * For commands that ClientInfoMap marks as needing a connection, an empty or null socket
	 * address is refilled from the smartphone-adapter-v5 config for the current login name before
	 * sending. encrypt, cmd and seq pass through to sendSocketRequest4 unchanged.
	 */
	public void sendRequestWithConnect(SocketRequest<?, ?> request,
			boolean encrypt, int cmd, int seq) {
		if ((ClientInfoMap.isNeedSocketConnectCmd(cmd))
				&& (("".equals(this.networkManager.getSocketAddress())) || (this.networkManager
				.getSocketAddress() == null))) {
			this.networkManager.setSocketAddress(ConfigReader.getValue(
					this, Account2.getLoginName(),
					"smartphone-adapter-v5", null));
		}
		this.networkManager.sendSocketRequest4(request,
				encrypt, cmd, seq);
	}

	public void sendHttpRequest(HttpRequest2 request) {
		this.networkManager.sendHttpRequest(request);
	}

	/**
	 * Blocks on the caller's thread. An IOException becomes HttpResponse2(null, -102, null); other
	 * exceptions propagate.
	 */
	public HttpResponse2 executeHttpRequest(HttpRequest2 request) {
		PrinofenLog.debug("PrinofenService", "getHttpResult.httpRequest = " + request);
		HttpResponse2 response = null;
		try {
			response = this.networkManager.sendHttpRequestSync(request);
		} catch (IOException ex) {
			ex.printStackTrace();
			response=new HttpResponse2(null,-102,null);
		}
		return response;
	}

	/**
	 * Same IOException-to-HttpResponse2(null, -102, null) conversion as executeHttpRequest.
	 */
	public HttpResponse2 downloadRequest(final HttpRequest2 request, final UpDownloader.DownloadCallback downloadCallback) {
		PrinofenLog.debug("PrinofenService", "getHttpResult.httpRequest = "+request);
		HttpResponse2 response = null;
		try {
			response = this.networkManager.download(request, downloadCallback);
		} catch (IOException ex) {
			ex.printStackTrace();
			response=new HttpResponse2(null, -102,null);
		}
		return response;
	}

	/**
	 * Upload counterpart of downloadRequest, with the same error conversion.
	 */
	public HttpResponse2 uploadRequest(final HttpRequest2 request, final UpDownloader.UploadCallback uploadCallback) {
		PrinofenLog.debug("PrinofenService", "getHttpResult.httpRequest = "+request);
		HttpResponse2 response=null;
		try {
			response = this.networkManager.upload(request, uploadCallback);
		} catch (IOException ex) {
			ex.printStackTrace();
			response=new HttpResponse2(null,-102,null);
		}
		return response;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Unregisters the receiver, releases everything and then kills this process, so nothing else
	 * running in it outlives the service.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		release();
		final int pid = Process.myPid();
		PrinofenLog.debug(this.logTag, "onDestroy.myPid = " + pid);
		Process.killProcess(pid);
	}

	/**
	 * Stores both values on networkManager; getLoginStatus and getSessionId read these same two
	 * fields back.
	 */
	public void setLoginCredentials(int userId, String cmsUrl) {
		networkManager.setUserId(userId);
		networkManager.setSocketAddress(cmsUrl);
	}

	/**
	 * Returns the socket address set by setLoginCredentials or setSessionId.
	 */
	public String getSessionId() {
		return this.networkManager.getSocketAddress();
	}

	public void setSessionId(String sessionId) {
		this.networkManager.setSocketAddress(sessionId);
	}

	/**
	 * Returns networkManager's user id, the value that setLoginCredentials and setLoginStatus
	 * store.
	 */
	public int getLoginStatus() {
		return this.networkManager.getUserId();
	}

	public void setLoginStatus(int status) {
		this.networkManager.setUserId(status);
	}

	/**
	 * Returns the sid of the first contact row whose user_id matches. It returns null when no row
	 * matches, when the query returns null or when it throws; the cursor is closed in every case.
	 */
	public String getSidByUserId(int userId) {
		String sid = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.contactUri,
					new String[] { "sid" },
					"user_id = ?", new String[] { String.valueOf(userId) },
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					sid = cursor.getString(0);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return sid;
	}

	/**
	 * Empty or null input gives null. Otherwise the text must parse as an int: "42" queries
	 * user_id 42, and a non-numeric value throws NumberFormatException to the caller.
	 */
	public String getSidByUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		return getSidByUserId(Integer.parseInt(userId));
	}

	public int getUserId(int key) {
		return getAppConfigValue(key);
	}

	/**
	 * Returns Account2.getUserId() whatever key is passed; getUserId(key) also goes through here.
	 */
	public int getAppConfigValue(int key) {
		return Account2.getUserId();
	}

	/**
	 * Reports PrinofenConfig test mode; onCreate logs it as isTest.
	 */
	public boolean isLocalStoreReady() {
		return PrinofenConfig.isTestMode();
	}

	public boolean isRemoteStoreReady() {
		return PrinofenConfig.isSsoLogin();
	}

	public void postIntent(final Intent intent) {
		postIntentDelayed(intent, 0);
	}

	/**
	 * The intent ends up in handleAction on the handler thread. A null intent is dropped, and a
	 * delay of 0 or less posts it at once. Needs messageHandler, which onCreate assigns only after
	 * every logic has been constructed.
	 */
	public void postIntentDelayed(final Intent intent, long delayMillis) {
		if (intent != null) {
			Message message = this.messageHandler.obtainMessage();
			message.obj = intent;
			if (delayMillis > 0L) {
				this.messageHandler.sendMessageDelayed(message,
						delayMillis);
			} else {
				this.messageHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Active only when onCreate installed the CrashCatcher, that is, outside debug builds.
	 */
	private class CrashHandler implements CrashCatcher.CrashListener {

		private CrashHandler() {
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// Goes through the overridden sendBroadcast; this action is not in
			// shouldNotifyAccount, so only the system broadcast happens.
			sendBroadcast(new Intent(
					"cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH"));
			if (NetworkUtil.isSdCardAvailable()) {
				// The crash log is named crash-service- plus a yyyyMMdd-HHmmss-SSS timestamp and
				// logExt, in the public crash directory; nothing is written without an SD card.
				File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.crashDir),
						"crash-service-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + PrinofenConfig.logExt);

				StringWriter stringWriter = new StringWriter();
				throwable.printStackTrace(new PrintWriter(stringWriter));

				String error = stringWriter.toString();

				// 捕获未能修复的异常后进行数据接口请求
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())
						&& Account2.getUserId() > 0) {
					new ClientInfo.ErrorLogReporter().reportError(getApplicationContext(), error, Account2.getUserId(),
							ConfigReader.getValue(PrinofenService.this,
									Account2.getLoginName(), "mobile-error-url", null));
				}

				FileUtils2.writeString(file, error, false);
			}
			// Runs whether or not the log was saved; onCrashExit then kills the process.
			release();
		}

		@Override
		public void onCrashExit(Thread thread, Throwable throwable) {
			int pid = Process.myPid();
			PrinofenLog.debug(PrinofenService.this.logTag,
					"onTerminate.myPid = " + pid);
			Process.killProcess(pid);
		}
	}

	/**
	 * Sends the debounced contact upload scheduled by the observer in onCreate.
	 */
	private Handler syncHandler;
	/**
	 * Time of the latest contact change; written on the executor worker and only logged by
	 * syncHandler.
	 */
	private long observerMarkTime;

	/**
	 * Registered in onCreate for the connectivity command and the account actions. Cancel-login
	 * and logout stop the service; the other branches steer the socket.
	 */
	private class CommonActionListener implements IntentHandler {

		private CommonActionListener() {
		}

		@Override
		public void onHandleAction(Intent intent) {
			PrinofenLog.debug(
					PrinofenService.this.logTag,
					"CommonAction.onHandleAction.intent = "
							+ NetworkUtil.intentToString(intent));
			if (intent != null) {
				String action = intent.getAction();
				if ((!"cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action))
						&& (!"cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action))) {
					// Registration events: a kick stops the service, unsubscribed or
					// password-changed clears that login's user config, and any non-kick sets
					// status 1. The socket is closed in all cases, even after stopSelf.
					if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
						String eventType = intent
								.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
						// The user was kicked-off, so the service should be
						// stopped.
						if (BNRegistrationReqArgs.isKicked(eventType)) {
							PrinofenLog.debug("loginforcache",
									"PrinofenService.onHandleAction() USER_CAN_LOGIN_FOR_CACHE: false");
							PrinofenService.this.stopSelf();
						} else if ("unsubscribed".equals(eventType)
								|| "password-changed".equals(eventType)) {
							PrinofenConfig.GlobalShareStore.clearUserConfig(Account2.getLoginName());
						}
						// The user was not kicked off, so mark the login
						// status as logging in again.
						if (!BNRegistrationReqArgs
								.isKicked(eventType)) {
							PrinofenLog.debug(
									PrinofenService.this.logTag,
									"onHandleAction() ACTION_REGISTRATION not kicked change login status");
							AccountLogic
									.changeLoginStatus(1);
						}
						networkManager.closeSocket();
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
							|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"
								.equals(action)) {
						// A login result code of 200 resumes queued socket requests and responses;
						// any other code, including -1 for a missing extra, closes the socket.
						int i = intent
								.getIntExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										-1);
						if (200 == i) {
							networkManager.resumeSocketRequest();
							networkManager.resumeSocketResponse();
						} else {
							networkManager.closeSocket();
						}
					} else if ("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE"
							.equals(action)) {
						// A keep-alive with any code but 200 (a missing extra reads -1) pauses
						// requests, closes the socket and starts a reconnecting login; a 200
						// changes nothing.
						int i = intent
								.getIntExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										-1);
						if (200 != i) {
							PrinofenLog.debug(
									PrinofenService.this.logTag,
									"onHandleAction() ACTION_KEEP_ALIVE_RESPONSE change login status");
							AccountLogic
									.changeLoginStatus(1);
							networkManager.pauseSocketRequest();
							networkManager.closeSocket();
							PrinofenLog.debug("LoginAction", "AccountLogic.tryLogin9");
							AccountLogic.setIsReconnection(true);
							accountLogic.tryLogin();
						}
					}
				} else {
					PrinofenService.this.stopSelf();
				}
			}
		}

	}

	/**
	 * Registered in onCreate for connectivity changes and the app's buried-point action; runs on
	 * the main thread.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {

		private ConnectivityReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			PrinofenLog.debug(PrinofenService.this.logTag,
					"ConnectivityReceiver.onReceive.intent = "
							+ NetworkUtil.intentToString(intent));

			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
				// Counts as connected if the broadcast's NetworkInfo says so; when the extra is
				// absent or reports disconnected, it falls back to NetworkUtil.isNetworkAvailable.
				boolean connected = (networkInfo != null
						&& networkInfo.isConnected())
						|| NetworkUtil.isNetworkAvailable(context);
				int networkType = ClientInfo.getNetworkTypeCode(networkInfo);
				// networkManager hears about the change before accountLogic does.
				networkManager.onNetworkChanged(connected, networkType);
				accountLogic.onNetworkChanged(connected, networkType);
			}else if ("cn.com.prinofen.util.PropertyBuriedPointUtils".equals(intent.getAction())) {
				// Missing extras read as 0, so an intent without a type falls to the default case
				// and is ignored.
				int type=intent.getIntExtra("type", 0);
				long msgID=intent.getLongExtra("msgID", 0);
				int state=intent.getIntExtra("state", 0);
				long startTime=intent.getLongExtra("startTime", 0);
				long endTime=intent.getLongExtra("endTime", 0);
				long fileSize=intent.getLongExtra("fileSize",0);

				// State 1 records the start time for (type, msgID), and state 2 closes it: type 3
				// through recordPictureDelay, types 5 and 6 through reportTransferSpeed with
				// fileSize. Other states and types do nothing.
				switch (type) {
					case 3:
						if(state==1){
							BuriedPointReporter.getInstance().setStartTime(type,msgID,startTime);
						}else if(state==2){
							BuriedPointReporter.getInstance().recordPictureDelay(context,type,msgID,endTime);
						}
						break;
					case 5:
					case 6:
						if(state==1){
							BuriedPointReporter.getInstance().setStartTime(type,msgID,startTime);
						}else if(state==2){
							BuriedPointReporter.getInstance().reportTransferSpeed(context, type, msgID, endTime, fileSize);
						}
						break;
					default:
						break;
				}
			}
		}

	}

	/**
	 * Accessors for logics created in onCreate; they return null before onCreate runs.
	 */
	public MessageReceiverLogic getMessageReceiverLogic() {
		return messageReceiverLogic;
	}
	public CaiyunLogic getCaiyunLogic(){
		return caiyunLogic;
	}
	public PGroupLogic getPGroupLogic(){
		return pGroupLogic ;
	}
}
