package cn.com.prinofen.core.data;

import cn.com.prinofen.core.data.constants.IPortraitManager;
import cn.com.prinofen.core.data.model.BaseSession;
import cn.com.prinofen.core.data.model.BuddyIdList;
import cn.com.prinofen.core.data.model.BuddyInfo2;
import cn.com.prinofen.core.data.model.RandomPasswordInfo;

import java.util.List;

/**
 * The data of the client core that the screens read and save, by kind (17 the recommended
 * buddies' sessions, 10 the random password, 0 contacts by id) and id.
 */
public class DataService {

	/** The kind under which the user's own buddy info is kept */
	public static final int KIND_SELF = -1;

	private static final DataService INSTANCE = new DataService();

	private final ElementStore store = new ElementStore();

	public static DataService getInstance() {
		return INSTANCE;
	}

	/** The element of the kind with the id, or null. */
	public Object query(String id, int kind) {
		return store.get(kind, id);
	}

	/** At most count elements of the kind, oldest first. */
	public Object[] query(int kind, int count) {
		List all = store.list(kind);
		return all.subList(0, Math.min(count, all.size())).toArray();
	}

	/** The sessions of the kind. */
	public BaseSession[] load(int kind) {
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

	public void save(RandomPasswordInfo info, int kind) {
		store.put(kind, IPortraitManager.RANDOMPASSWORD, info);
	}

	/** Keeps the user's own buddy info. */
	public void update(BuddyInfo2 self) {
		store.put(KIND_SELF, "self", self);
	}

	/** A manager that takes the stored data it asks for. */
	public interface DataReceiver {
		void onDataLoaded(int kind, Object[] data);
	}

	/** Hands the manager the stored elements of the kind, oldest first, when it takes data. */
	public void requestData(Object manager, int kind) {
		if (manager instanceof DataReceiver) {
			((DataReceiver) manager).onDataLoaded(kind, store.list(kind).toArray());
		}
	}
}
