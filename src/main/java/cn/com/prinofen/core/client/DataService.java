package cn.com.prinofen.core.client;

import cn.com.prinofen.core.client.model.BaseSession;
import cn.com.prinofen.core.client.model.BuddyIdList;
import cn.com.prinofen.core.data.ElementStore;

import java.util.List;

/**
 * The sessions and lists of the client core by kind (17 the recommended buddies, 20 the refused
 * ones) and id.
 */
public class DataService {

	private static final DataService INSTANCE = new DataService();

	private final ElementStore store = new ElementStore();

	public static DataService getInstance() {
		return INSTANCE;
	}

	public BaseSession[] getSessions(int kind) {
		List sessions = new java.util.ArrayList();
		for (Object element : store.list(kind)) {
			if (element instanceof BaseSession) {
				sessions.add(element);
			}
		}
		return (BaseSession[]) sessions.toArray(new BaseSession[sessions.size()]);
	}

	/** Keeps the list of buddy ids of the kind, in place of the one before. */
	public void save(BuddyIdList ids, int kind) {
		store.put(kind, "ids", ids);
	}

	public void remove(String id, int kind) {
		store.remove(kind, id);
	}
}
