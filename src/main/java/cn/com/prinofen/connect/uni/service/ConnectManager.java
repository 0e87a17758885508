package cn.com.prinofen.connect.uni.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import cn.com.prinofen.android.data.DataStore;
import cn.com.prinofen.connect.uni.manager.ConnectRequest;
import cn.com.prinofen.connect.uni.model.StatusMessage;
import cn.com.prinofen.connect.uni.model.UserInfo;

/**
 * The entry point of the connect (uni) service in one process: made once by the application, it
 * holds the request service, the resource files, the stored models, the connection states and the
 * settings, and refreshes the user's status counts on a timer when auto refresh is on.
 */
public class ConnectManager {

	/** The status event of the login to the connect server */
	public static final int EVENT_LOGIN = 0;

	/** The screen the notification of new counts opens: the connect comment list */
	private static final String COMMENTS_SCREEN = "cn.com.prinofen.connect.uni.FeedCommitListActivity";

	/** The notification of new status counts */
	private static final int NOTIFICATION_ID = 0x756e69;

	private static ConnectManager instance;

	private final Context context;
	private final RequestService requestService = new RequestService();
	private final ResourceManager resourceManager;
	private final ModelDatabase database;
	private final ModelStore modelStore;
	private final StatusManager statusManager = new StatusManager();
	private final FriendSearch friendSearch = new FriendSearch();
	private final Settings settings;
	private final Session session = new Session();

	private Timer autoLoadTimer;
	private int activeRequests;

	public ConnectManager(Context context, DataStore dataStore) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		SharedPreferences preferences = this.context.getSharedPreferences("uni", Context.MODE_PRIVATE);
		resourceManager = new ResourceManager(new File(this.context.getFilesDir(), "uni"));
		database = new ModelDatabase(preferences);
		modelStore = new ModelStore(preferences);
		settings = new Settings(preferences);
		session.setDataStore(dataStore);
		instance = this;
	}

	/** The manager of this process, or null before the application made it. */
	public static ConnectManager getInstance() {
		return instance;
	}

	/** The info of the logged-in user, or null while nobody is logged in. */
	public static UserInfo getCurrentUser() {
		if (instance == null) {
			return null;
		}
		UserInfo user = (UserInfo) instance.modelStore.getModel(UserInfo.class);
		return user == null || user.getUserId() == null ? null : user;
	}

	// ------------------------------------------------------------------ parts

	public RequestService getService() {
		return requestService;
	}

	public RequestService getConnectService() {
		return requestService;
	}

	public RequestService getFeedService() {
		return requestService;
	}

	public RequestService getRequestManager() {
		return requestService;
	}

	public RequestService getFeedApi() {
		return requestService;
	}

	public RequestService getBindApi() {
		return requestService;
	}

	public ConnectRequest getConnectRequest() {
		return new ConnectRequest(requestService);
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public ResourceManager getResourceHolder() {
		return resourceManager;
	}

	public ResourceManager getResourceLoader() {
		return resourceManager;
	}

	public ResourceManager getImageLoader() {
		return resourceManager;
	}

	public ResourceManager getCacheSource() {
		return resourceManager;
	}

	public ResourceManager getFileManager() {
		return resourceManager;
	}

	public ModelDatabase getDatabase() {
		return database;
	}

	public ModelStore getModelStore() {
		return modelStore;
	}

	public StatusManager getStatusManager() {
		return statusManager;
	}

	public FriendSearch getFriendSearch() {
		return friendSearch;
	}

	public Settings getSettings() {
		return settings;
	}

	public Session getSession() {
		return session;
	}

	// ------------------------------------------------------------------ the user

	public String getUserId() {
		UserInfo user = getCurrentUser();
		return user == null ? null : user.getUserId();
	}

	/** The user's number, 0 while nobody is logged in. */
	public int getSelfId() {
		UserInfo user = getCurrentUser();
		return user == null ? 0 : user.getUserIdNumber();
	}

	// ------------------------------------------------------------------ refreshing

	public boolean isAutoRefresh() {
		return settings.getInt(Settings.AUTO_REFRESH) == 1;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		settings.setInt(Settings.AUTO_REFRESH, autoRefresh ? 1 : 0);
	}

	/** Minutes between two automatic refreshes; 0 for never. */
	public int getUpdateTime() {
		return settings.getInt(Settings.UPDATE_TIME);
	}

	public void setUpdateTime(int minutes) {
		settings.setInt(Settings.UPDATE_TIME, minutes);
	}

	/** The settings are written as they change; this only makes sure they reach the disk. */
	public void saveSettings() {
		settings.setInt(Settings.AUTO_REFRESH, settings.getInt(Settings.AUTO_REFRESH));
	}

	/** Tells the screens of a logged-in user to load their newest items (login state 3). */
	public void refresh() {
		if (statusManager.getStatus(EVENT_LOGIN) >= 2) {
			statusManager.setStatus(EVENT_LOGIN, (byte) 3);
		}
	}

	/** Starts the refresh timer again with the current settings; none runs when auto refresh is off. */
	public synchronized void restartAutoLoad() {
		if (autoLoadTimer != null) {
			autoLoadTimer.cancel();
			autoLoadTimer = null;
		}
		long period = getUpdateTime() * 60000L;
		if (isAutoRefresh() && period > 0) {
			autoLoadTimer = new Timer("uni-refresh", true);
			autoLoadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					refresh();
				}
			}, period, period);
		}
	}

	public synchronized void beginRequest() {
		activeRequests++;
	}

	public synchronized void endRequest() {
		activeRequests--;
	}

	// ------------------------------------------------------------------ status counts

	/** Keeps the new counts and shows them as a notification that opens the comment list. */
	public void notifyStatusMessage(StatusMessage message) {
		modelStore.put(message);
		Intent intent = new Intent().setClassName(context, COMMENTS_SCREEN);
		intent.putExtra("uni_StatusMessage", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String text = "+" + message.getReplyCount() + " / +" + message.getForwardCount();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(text)
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFICATION_ID, notification);
	}
}
