package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.core.engine.data.BaseSession;
import cn.com.prinofen.core.engine.data.ContactPhoto;

/**
 * Hands each portrait among the sessions that the core returned to the adapter, one by one.
 */
class AddPortraitsTask implements Runnable {

	final RecommendFriendsAdapter adapter;
	final BaseSession[] sessions;

	AddPortraitsTask(RecommendFriendsAdapter adapter, BaseSession[] sessions) {
		this.adapter = adapter;
		this.sessions = sessions;
	}

	@Override
	public void run() {
		if (sessions == null) {
			return;
		}
		for (BaseSession session : sessions) {
			Object data = session;
			if (data instanceof ContactPhoto) {
				adapter.addPortait((ContactPhoto) data);
			}
		}
	}
}
