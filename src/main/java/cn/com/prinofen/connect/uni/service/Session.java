package cn.com.prinofen.connect.uni.service;

import cn.com.prinofen.android.data.DataStore;

/**
 * The session of the connect service with the client it runs in: the client's data store, which
 * the application hands over once it is set up.
 */
public class Session {

	private DataStore dataStore;

	public DataStore getDataStore() {
		return dataStore;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
}
