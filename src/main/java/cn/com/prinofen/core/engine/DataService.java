package cn.com.prinofen.core.engine;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.core.data.ElementStore;

/**
 * The data elements of the engine by kind (9 the signed-in user's properties, the application's connection).
 */
public class DataService {

	private static final DataService INSTANCE = new DataService();

	private final ElementStore store = new ElementStore();

	public static DataService getInstance() {
		return INSTANCE;
	}

	public Object[] getObjects(int kind) {
		if (kind == 9) {
			PrinofenApplication app = PrinofenApplication.getInstance();
			return new Object[] { app == null ? null : app.getConnection() };
		}
		return store.list(kind).toArray();
	}
}
