package cn.com.prinofen.connect.uni.service;

import android.content.Context;

/**
 * Sets up the connect service in the application's background process (":so"), where the
 * StatusMessageService runs: that process gets its own ConnectManager, without the client's data
 * store.
 */
public class ServiceConnector {

	public ServiceConnector(Context context) {
		if (ConnectManager.getInstance() == null) {
			new ConnectManager(context, null);
		}
	}
}
