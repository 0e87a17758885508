package cn.com.prinofen.core.client;

import cn.com.prinofen.core.client.model.IMSession;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ClientCore implements java.io.Serializable {
	private static final ClientCore INSTANCE = new ClientCore();


	public static ClientCore getInstance() {
		return INSTANCE;
	}

	public void updateSession(IMSession arg0, int arg1) {
	}
}
