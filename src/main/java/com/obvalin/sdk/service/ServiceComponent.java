/*
 * Process-wide entry that starts and binds CoreService and hands its object to callers. init
 * prepares storage, account and the database helper, starts the service and binds with flags 0.
 * When binding completes, the connection callback puts the service into a blocking queue.
 * getCoreListener later takes it out and caches it. All state is static, and unbindService
 * unbinds, stops the service and drops the singleton.
 */
package com.obvalin.sdk.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.inter.ICoreListener;
import com.obvalin.sdk.imps.provider.ObvalinDatabaseHelper;
import com.obvalin.sdk.imps.store.StoreConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceComponent {
	private static final String Tag = "ServiceComponent";
	/**
	 * Filled by onServiceConnected and drained by getCoreListener, handing the service from the
	 * binding callback to callers.
	 */
	private static BlockingQueue<CoreService> serviceQueue = new LinkedBlockingQueue<CoreService>();
	private static boolean isBind = false;
	private static Object lock = new Object();
	private static ServiceComponent _instance = null;
	private static CoreService bindService = null;
	private static CoreService.PrinofenBinder fbinder = null;
	private static Context context = null;
	private static ComponentName componentName;
	/**
	 * Disconnect clears the cached service and binder but leaves anything still in the queue.
	 */
	private static ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			LogF.d(Tag, "onServiceDisconnected");
			isBind = false;
			bindService = null;
			fbinder = null;
		}

		public void onServiceConnected(ComponentName cn, IBinder ibinder) {
			CoreService.PrinofenBinder binder = (CoreService.PrinofenBinder) ibinder;
			fbinder = binder;
			try {
				serviceQueue.put(binder.getService());
			} catch (InterruptedException e) {
				LogF.e(Tag, " bind service error :", e);
			}
		}
	};

	private ServiceComponent() {
	}

	public static ServiceComponent getInstance() {
		if (_instance == null) {
			synchronized (lock) {
				if (_instance == null) {
					_instance = new ServiceComponent();
				}
			}
		}
		return _instance;
	}

	public void init(Application app) {
		context = app;
		StoreConfig.init(context);
		Account.init(context);
		ObvalinDatabaseHelper.getInstance(context);
		componentName = new ComponentName(app, CoreService.class);
		Intent intent = new Intent("com.obvalin.sdk.core");
		intent.setComponent(componentName);
		app.startService(intent);
		// With flags 0 the binding connects only once the service exists, which startService above
		// provides; isBind records only that the request was accepted, not that the connection
		// arrived.
		isBind = app.bindService(intent, conn, 0);
		LogF.d(Tag, "bind service " + isBind);
	}

	/**
	 * True only after the service has been taken from the queue and the binder process is still
	 * alive.
	 */
	public boolean isBinderAlive() {
		// The service is known only once getCoreListener has taken it from the queue.
		if (getCoreListener() != null && fbinder != null && fbinder.isBinderAlive()) {
			return true;
		}
		return false;
	}

	public ICoreListener getCoreListener() {
		if (bindService == null) {
			try {
				// Checking emptiness first keeps take from blocking, so callers get null until the
				// connection arrives; once cached, the queue is not read again until bindService
				// is cleared.
				if (!serviceQueue.isEmpty()) {
					bindService = serviceQueue.take();
				} else {
					return null;
				}
			} catch (InterruptedException e) {
				LogF.e(Tag, " get bind service error", e);
			}
		}
		return bindService;
	}

	public void unbindService(Application app) {
		// Unbinds only when the bind request was accepted; the service is stopped either way.
		if (isBind) {
			if (conn != null)
				app.unbindService(conn);
			isBind = false;
			bindService = null;
			fbinder = null;
		}
		// componentName is null when init never ran, so the component is rebuilt from the class.
		if (componentName != null)
			app.stopService(new Intent().setComponent(componentName));
		else
			app.stopService(new Intent().setComponent(new ComponentName(app, CoreService.class)));
		synchronized (lock) {
			// The next getInstance builds a new instance. The static queue is emptied; the context
			// and listener persist.
			serviceQueue.clear();
			_instance = null;
		}
	}
}
