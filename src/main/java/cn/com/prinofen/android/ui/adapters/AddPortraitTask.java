package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.core.engine.data.ContactPhoto;
import cn.com.prinofen.android.model.ContactItem;

/**
 * Redraws the recommended friends once a portrait of one of them has arrived.
 */
class AddPortraitTask implements Runnable {

	final RecommendFriendsAdapter adapter;
	final ContactItem item;
	final ContactPhoto photo;

	AddPortraitTask(RecommendFriendsAdapter adapter, ContactItem item, ContactPhoto photo) {
		this.adapter = adapter;
		this.item = item;
		this.photo = photo;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
