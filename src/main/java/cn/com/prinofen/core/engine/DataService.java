package cn.com.prinofen.core.engine;

import cn.com.prinofen.android.PrinofenApplication;

/**
 * The data elements of the engine by kind: 9 is the signed-in user's properties (the application's
 * connection); nothing keeps elements of the other kinds.
 */
public class DataService {

	private static final DataService INSTANCE = new DataService();

	public static DataService getInstance() {
		return INSTANCE;
	}

	public Object[] getObjects(int kind) {
		if (kind == 9) {
			PrinofenApplication app = PrinofenApplication.getInstance();
			return new Object[] { app == null ? null : app.getConnection() };
		}
		return new Object[0];
	}
}
