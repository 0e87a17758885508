package cn.com.prinofen.core.client;

import cn.com.prinofen.core.client.model.IMSession;
import cn.com.prinofen.core.data.ElementStore;

/**
 * The client core of the conversation screen: it keeps the sessions the screen changed, by kind
 * (5 an updated session).
 */
public class ClientCore {

	private static final ClientCore INSTANCE = new ClientCore();

	private final ElementStore store = new ElementStore();

	public static ClientCore getInstance() {
		return INSTANCE;
	}

	public void updateSession(IMSession session, int kind) {
		store.put(kind, session, session);
	}
}
