package cn.com.prinofen.android.data;

import android.content.Context;

import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.controller.DataStorageProxy;

/**
 * The client's data store: the core's stored data (see {@link DataStorageProxy}), opened once for
 * the application by start() and closed by stop().
 */
public class DataStore extends DataStorageProxy {

	private static DataStore sInstance;

	DataStore(Context context) {
		super(context);
	}

	public static synchronized void start() {
		if (sInstance == null) {
			sInstance = new DataStore(AppContext.getContext());
		}
	}

	public static synchronized void stop() {
		if (sInstance != null) {
			sInstance.close();
			sInstance = null;
		}
	}

	/** The open store, opened now when it wasn't */
	public static synchronized DataStore getInstance() {
		start();
		return sInstance;
	}
}
