/*
 * Holds the client's process-wide state in a singleton Application: the signed-in connection's
 * user properties, account info, launch mode, foreground and initialized flags, and a main-thread
 * handler. onCreate checks whether it is running in the ":so" process by matching its own pid
 * against the running processes. In that process it only builds a ServiceConnector. In any other
 * process it initializes PortraitManager, starts PrinofenService and gives the PortraitManager
 * data store to the ConnectManager session. initializeApp starts PortraitManager and DataStore and
 * may auto-login, while stopServices and releaseResources tear them down.
 */
package cn.com.prinofen.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.engine.base.model.AccountInfo;
import cn.com.prinofen.android.data.DataStore;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.services.PrinofenSMSService;
import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.connect.uni.service.ServiceConnector;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.List;

public class PrinofenApplication extends Application implements RequestListener {

	/**
	 * Set by the first onCreate and never cleared here, so getInstance returns null until onCreate
	 * has run.
	 */
	private static PrinofenApplication	instance	= null;
	private LaunchMode					launchType	= LaunchMode.LAUNCH_BY_SPIRIT;
	private UserProperties				connection;
	private boolean						foreground;
	/**
	 * Starts true, and only setInitialized and resumeStartup change it here.
	 */
	private boolean						initialized	= true;
	private final Handler				handler		= new Handler(Looper.getMainLooper());
	private AccountInfo					accountInfo	= new AccountInfo();

	public static PrinofenApplication getInstance() {
		return instance;
	}

	public static void releaseResources() {
		PortraitManager.getInstance().release();
		DataStore.stop();
	}

	public final void restoreSession(Activity activity) {
		// The restore dialog shows and initializeApp runs again only when checkLogin(false, 1)
		// returns false.
		if (!PortraitManager.getSettings().checkLogin(false, 1)) {
			ToastUtils.showRestoreDialog(activity);
			initializeApp();
		}
	}

	/**
	 * Synchronized together with getConnection so that a connection set on one thread is seen by
	 * readers on another; getCurrentUser and getUserProperties both read through that getter.
	 */
	public final synchronized void setConnection(UserProperties connection) {
		this.connection = connection;
	}

	public final void setLaunchType(LaunchMode launchType) {
		Logger.log("-------setLaunchType:" + launchType);
		this.launchType = launchType;
	}

	public final void setForeground(boolean isForeground) {
		if (foreground != isForeground) {
			foreground = isForeground;
		}
	}

	/**
	 * Foreground is set first. Auto-login comes last and runs only when the stored "isAuto"
	 * setting is true, which defaults to false when the setting is absent.
	 */
	public final void initializeApp() {
		setForeground(true);
		ToastUtils.refreshState();
		PortraitManager.getInstance().start();
		DataStore.start();
		if (AppSettings.getBoolean("isAuto", false)) {
			ToastUtils.autoLogin(getApplicationContext());
		}
	}

	public final void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final void stopServices() {
		stopService(new Intent(this, PrinofenService.class));
		stopService(new Intent(this, PrinofenSMSService.class));
		PortraitManager.clear();
	}

	public final LaunchMode getLaunchType() {
		return launchType;
	}

	public final synchronized UserProperties getConnection() {
		return connection;
	}

	/** The state of the user's account that the server last told (active, its notice) */
	public final AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public final void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/** The signed-in user as the screens read it: the connection's user properties */
	public final UserProperties getCurrentUser() {
		return getConnection();
	}

	/**
	 * The cast is unchecked, so the caller's target type decides T. A wrong type fails with
	 * ClassCastException at the caller's assignment, not here, and the result is null while no
	 * connection is set.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getUserProperties() {
		return (T) getConnection();
	}

	public final <T> T getUserInfo() {
		return getUserProperties();
	}

	/** Goes on with the start that the question of an update held up. */
	public final void resumeStartup() {
		// The flag is set before initializeApp, so isInitialized already reads true while that
		// start runs.
		setInitialized(true);
		initializeApp();
	}

	public final boolean isForeground() {
		return foreground;
	}

	public final boolean isInBackground() {
		return !foreground;
	}

	/** The handler of the main thread, for work posted from the client's other threads */
	public final Handler getHandler() {
		return handler;
	}

	/** The version name of the installed package, "" when it can't be read */
	public final String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Shows a short toast of the string, from any thread. */
	public final void makeToast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PrinofenApplication.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final boolean isInitialized() {
		return initialized;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// If onCreate runs again in the same process, the first instance is kept.
		if (instance == null) {
			instance = this;
		}

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		new AppInitializer(this).start();

		ToastUtils.init(this);
		// Detect whether this instance runs in the separate ":so" process
		boolean connectService = false;
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> rgarps = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo garpi : rgarps) {
			// Both the pid and the process name must match, ignoring case, so a process with that
			// name but another pid does not count.
			if ((garpi.pid == Process.myPid()) && garpi.processName.equalsIgnoreCase("cn.com.prinofen:so")) {
				connectService = true;
				break;
			}
		}

		if (connectService) {
			new ServiceConnector(this);
		} else {
			// PortraitManager.init runs before getDataStore is called, so the store passed to
			// ConnectManager comes from the initialized manager.
			PortraitManager.init();
			startService(new Intent(this, PrinofenService.class));

			final DataStore dataStore = PortraitManager.getDataStore();
			new ConnectManager(this, dataStore);

			// After the ConnectManager is constructed, the session of ConnectManager.getInstance()
			// is given the data store read again from PortraitManager.
			final DataStore dataStoret = PortraitManager.getDataStore();
			ConnectManager connectManager = ConnectManager.getInstance();
			connectManager.getSession().setDataStore(dataStoret);
		}

	}

	@Override
	public void onTerminate() {
		// Both services are stopped and PortraitManager is cleared before the framework's
		// onTerminate runs.
		stopServices();
		super.onTerminate();
	}


	/** For the javacore requests that the screens send in the application's name; their results need no screen. */
	public void onRequestFinshed(Request request) {
	}
}
