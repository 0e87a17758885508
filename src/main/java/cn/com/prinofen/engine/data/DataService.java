package cn.com.prinofen.engine.data;

/**
 * The data of the client core: the sessions, contacts and clusters the screens show.
 */
public class DataService implements java.io.Serializable {
	private static final DataService INSTANCE = new DataService();


	public static DataService getInstance() {
		return INSTANCE;
	}

	/** Hands the manager the stored data of the kind; the core's DataService keeps it. */
	public void requestData(Object manager, int kind) {
		cn.com.prinofen.core.data.DataService.getInstance().requestData(manager, kind);
	}
}
