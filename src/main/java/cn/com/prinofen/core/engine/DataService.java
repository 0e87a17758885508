package cn.com.prinofen.core.engine;

/**
 * The data of the client core: the sessions, contacts and clusters the screens show.
 */
public class DataService implements java.io.Serializable {
	private static final DataService INSTANCE = new DataService();


	public static DataService getInstance() {
		return INSTANCE;
	}

	public Object[] getObjects(int arg0) {
		return null;
	}
}
