package cn.com.prinofen.core.client;

import cn.com.prinofen.core.client.model.BaseSession;
import cn.com.prinofen.core.client.model.BuddyIdList;

/**
 * The data of the client core: the sessions, contacts and clusters the screens show.
 */
public class DataService implements java.io.Serializable {
	private static final DataService INSTANCE = new DataService();


	public static DataService getInstance() {
		return INSTANCE;
	}

	public BaseSession[] getSessions(int arg0) {
		return null;
	}

	public void save(BuddyIdList arg0, int arg1) {
	}

	public void remove(String arg0, int arg1) {
	}
}
