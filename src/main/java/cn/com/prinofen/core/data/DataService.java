package cn.com.prinofen.core.data;

import cn.com.prinofen.core.data.model.BaseSession;
import cn.com.prinofen.core.data.model.BuddyIdList;
import cn.com.prinofen.core.data.model.BuddyInfo2;
import cn.com.prinofen.core.data.model.RandomPasswordInfo;

/**
 * The data of the client core: the sessions, contacts and clusters the screens show.
 */
public class DataService implements java.io.Serializable {
	private static final DataService INSTANCE = new DataService();


	public static DataService getInstance() {
		return INSTANCE;
	}

	public Object query(String arg0, int arg1) {
		return null;
	}

	public BaseSession[] load(int arg0) {
		return null;
	}

	public void save(BuddyIdList arg0, int arg1) {
	}

	public void update(BuddyInfo2 arg0) {
	}

	public void query(int arg0, int arg1) {
	}

	public void save(RandomPasswordInfo arg0, int arg1) {
	}
}
