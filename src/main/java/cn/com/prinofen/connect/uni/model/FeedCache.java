package cn.com.prinofen.connect.uni.model;

import cn.com.prinofen.connect.uni.service.ResourceManager;

/**
 * The image cache of a feed or comment list screen; release drops it when the screen goes.
 */
public class FeedCache extends ConnectDataCache {

	public FeedCache(int capacity, ResourceManager source) {
		super(capacity, source);
	}

	public void release() {
		clear();
	}
}
