package cn.com.prinofen.core.engine;

import cn.com.prinofen.core.data.ElementStore;

/**
 * The data elements of the engine by kind (9 the AMS channels of the main screen).
 */
public class DataService {

	private static final DataService INSTANCE = new DataService();

	private final ElementStore store = new ElementStore();

	public static DataService getInstance() {
		return INSTANCE;
	}

	public Object[] getObjects(int kind) {
		return store.list(kind).toArray();
	}
}
